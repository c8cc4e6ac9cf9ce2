/*
 * End-to-end test of the comments panel: signs in through an app-link intent, opens the signed-in
 * user's comments from the profile, and adds, edits and deletes a comment. The UI result is
 * checked against the server's list, fetched through the shared `httpClient` for user 1 with a
 * limit of 50. `send` taps the button next to the input and waits until the input clears and the
 * text appears in the list. `menu` opens a comment's menu by tapping its text.
 */
package org.cyvolor.talrano.shared.ui.templates

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.get
import kotlinx.coroutines.runBlocking
import org.cyvolor.talrano.MainActivity
import org.cyvolor.talrano.shared.StubServer
import org.cyvolor.talrano.shared.di.httpClient
import org.cyvolor.talrano.shared.models.data.CommentData
import org.cyvolor.talrano.shared.network.client.ApiRoutes
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import talrano.composeapp.generated.resources.*

@RunWith(RobolectricTestRunner::class)
class CommentsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun str(res: StringResource) = runBlocking { getString(res) }
    private fun has(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(check: () -> Boolean) = rule.waitUntil(10_000, check)
    // Getters, so each use re-queries the tree for the input and the list.
    private val field get() = rule.onNode(hasSetTextAction())
    private val list get() = rule.onNode(hasScrollToIndexAction())
    private fun server() = runBlocking {
        httpClient.get("comments?commentable_type=User&commentable_id=1&limit=50").body<List<CommentData>>()
    }

    // A change shows once the server took it: the input row is empty again and the list has the text.
    private fun send(text: String) {
        // The tapped node is a clickable sibling of the input that carries a text.
        rule.onNode(hasClickAction() and hasAnySibling(hasSetTextAction()) and hasText("", substring = true)).performClick()
        waitFor { field.fetchSemanticsNode().config[SemanticsProperties.EditableText].text.isEmpty() && has(text) }
    }

    private fun menu(text: String, action: StringResource) {
        // Tapping the comment's text opens its menu; the action is then chosen by label.
        rule.onNodeWithText(text).performClick()
        rule.onNodeWithText(str(action)).performClick()
    }

    @Test
    fun signedInUserPagesAddsEditsAndDeletesComments() {
        val base = StubServer.start()
        StubServer.restart()
        val code = runBlocking {
            // Redirects are off so the code can be read from `Location`.
            HttpClient(OkHttp) { followRedirects = false }.get("$base/oauth/authorize?redirect_uri=app")
                .headers["Location"]!!.substringAfter("code=")
        }
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        ActivityScenario.launch<MainActivity>(
            Intent(Intent.ACTION_VIEW, Uri.parse("${ApiRoutes.REDIRECT_URI}?code=$code"), app, MainActivity::class.java)
        )
        // "Mira" shows once the redirect's code has been exchanged and the profile has loaded.
        waitFor { has("Mira") }
        rule.onNodeWithContentDescription(str(Res.string.text_comments)).performClick()
        waitFor { has("Good night!") }
        // The oldest comment is on the second page, loaded while scrolling down.
        waitFor { runCatching { list.performScrollToNode(hasText("Welcome back!")) }.isSuccess }

        list.performScrollToIndex(0)
        // Typed with a double space and a line break, then marked offtopic with the toggle.
        field.performTextInput("First!  Hi\nBye")
        rule.onNode(isToggleable()).performClick()
        // The list shows the doubled space as one, so the wait looks for the collapsed form.
        send("First! Hi\nBye")
        // The new comment is first in the server's list. It keeps the raw text, the offtopic flag
        // and author id 1.
        val added = server().first()
        assertEquals(listOf("First!  Hi\nBye", true, 1L), listOf(added.body, added.isOfftopic, added.user.id))

        menu("First! Hi\nBye", Res.string.text_change)
        // Editing starts from the text as written, not as shown.
        assertEquals(added.body, field.fetchSemanticsNode().config[SemanticsProperties.EditableText].text)
        field.performTextReplacement("Second!")
        send("Second!")
        // The edit replaced the body of the same id on the server.
        assertEquals("Second!", server().first { it.id == added.id }.body)

        menu("Second!", Res.string.text_delete)
        rule.onNodeWithText(str(Res.string.text_confirm)).performClick()
        waitFor { !has("Second!") }
        // After deletion 25 comments remain on the server, and none has the deleted id.
        assertEquals(25, server().size)
        assertEquals(false, server().any { it.id == added.id })

        // The close button is the top bar's leftmost.
        rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().filterNot { it.boundsInRoot.isEmpty }.minBy { it.boundsInRoot.left + it.boundsInRoot.top }
            .let { node -> rule.onNode(SemanticsMatcher("close") { it.id == node.id }).performClick() }
        // The panel is closed once its title text is gone.
        waitFor { !has(str(Res.string.text_comments)) }
    }
}
