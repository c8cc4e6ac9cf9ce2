/*
 * UI tests for `MailScreen` as a signed-in user against the stub server. `signIn` gets an
 * authorization code from the stub's `/oauth/authorize` redirect and hands it to
 * `ProfileViewModel` through a `SavedStateHandle`. It composes the mail screen only once the model
 * reports `LoginResponse.Logged`, and then keeps its `MailManager`. Assertions compare what is on
 * screen, the paged notification items in `notes`, and the server's mailbox as fetched through the
 * shared `httpClient`. Buttons have no text, so they are found by role and position.
 */
package org.cyvolor.talrano.shared.screens

import android.os.Looper.getMainLooper
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.lifecycle.SavedStateHandle
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.test.core.app.ApplicationProvider
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.get
import kotlinx.coroutines.runBlocking
import org.cyvolor.talrano.shared.StubServer
import org.cyvolor.talrano.shared.di.AppPreferences
import org.cyvolor.talrano.shared.di.createHttpClient
import org.cyvolor.talrano.shared.di.httpClient
import org.cyvolor.talrano.shared.di.preferences
import org.cyvolor.talrano.shared.models.data.MailMessage
import org.cyvolor.talrano.shared.models.ui.list.Message
import org.cyvolor.talrano.shared.models.viewModels.MailManager
import org.cyvolor.talrano.shared.models.viewModels.ProfileViewModel
import org.cyvolor.talrano.shared.network.response.AsyncData
import org.cyvolor.talrano.shared.network.response.LoginResponse
import org.cyvolor.talrano.shared.ui.theme.Theme
import org.cyvolor.talrano.shared.utils.navigation.Screen
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import talrano.composeapp.generated.resources.*

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS-w600dp-h2400dp")
class MailScreenTest {
    @get:Rule
    val rule = createComposeRule()
    // Every screen the mail screen asked to open, in order.
    private val navigated = mutableListOf<Screen>()
    private lateinit var mail: MailManager
    // Set during composition, so it is only initialised after sign-in has recomposed the content.
    private lateinit var notes: LazyPagingItems<Message>

    private fun str(res: StringResource) = runBlocking { getString(res) }
    private fun has(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = waitUntil { has(text) }

    // Replies reach the view model on the main looper, which the rule's wait does not run.
    private fun waitUntil(condition: () -> Boolean) = rule.waitUntil(10_000) { shadowOf(getMainLooper()).idle(); condition() }
    // Matches nodes whose Role semantics equal `role`.
    private fun role(role: Role) = SemanticsMatcher.expectValue(SemanticsProperties.Role, role)
    // Turns a fetched node back into an interaction by matching its semantics id.
    private fun click(node: SemanticsNode) = rule.onNode(SemanticsMatcher("node") { it.id == node.id }).performClick()
    private fun buttons() = rule.onAllNodes(role(Role.Button)).fetchSemanticsNodes()
    // Read state of a loaded notification, as `AsyncData`. It throws if no loaded item has that
    // id.
    private fun read(id: Long) = notes.itemSnapshotList.items.first { it.id == id }.read

    // The read and delete buttons of a card: the nearest pair above its text.
    private fun cardButtons(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top.let { top ->
        buttons().filter { it.boundsInRoot.bottom <= top }.sortedBy { -it.boundsInRoot.bottom }.take(2).sortedBy { it.boundsInRoot.left }
    }

    // The server's copy of a mailbox: message id to its read flag.
    private fun server(type: String) = runBlocking {
        // The same id twice keeps the last flag, since `associate` overwrites.
        httpClient.get("users/1/messages?type=$type").body<List<MailMessage>>().associate { it.id to it.read }
    }

    @Before
    fun signIn() {
        // `start` gives the base address; `restart` follows it before any client is built.
        val base = StubServer.start()
        StubServer.restart()
        preferences = AppPreferences(ApplicationProvider.getApplicationContext())
        httpClient = createHttpClient()
        // The browser's half of the sign-in: the redirect back to the app carries the code.
        val code = runBlocking {
            // With redirects off, the `Location` header can be read. The code is everything after
            // "code=".
            HttpClient(OkHttp) { followRedirects = false }.get("$base/oauth/authorize?redirect_uri=app")
                .headers["Location"]!!.substringAfter("code=")
        }
        val model = ProfileViewModel(SavedStateHandle(mapOf("code" to code)))
        rule.setContent {
            Theme {
                // As the profile does: the mail exists once the user is signed in.
                if (model.response.collectAsState().value is LoginResponse.Logged) {
                    notes = model.mailManager.notifications.collectAsLazyPagingItems()
                    MailScreen(mailManager = model.mailManager, visible = true, onDismiss = {}, onNavigate = { navigated += it })
                }
            }
        }
        // Blocks until the token exchange succeeds, so `mail` below is taken from a signed-in
        // model.
        waitUntil { model.response.value is LoginResponse.Logged }
        mail = model.mailManager
    }

    @Test
    fun dialogOpensWithItsMessages() {
        // The default tab lists dialogs; "Ilsa" shows once the first page has loaded.
        waitFor("Ilsa")
        assertEquals(true, has("Toren") && has("Yes, at eight.") && has("Club meetup on Saturday."))
        rule.onNodeWithText("Ilsa").performClick()
        // Opening a dialog stores its id, here 3, in the manager.
        assertEquals(3L, mail.dialog.value)
        // The linked title's card and the broadcast with its badge; opening marked them read.
        waitFor("Приливные фонари")
        assertEquals(true, has(str(Res.string.broadcast_message_club)))
        // All four private messages are now read on the server.
        waitUntil { server("private") == mapOf(4L to true, 3L to true, 2L to true, 1L to true) }
        rule.onNodeWithText("Приливные фонари").performClick()
        assertEquals(listOf(Screen.Anime("4")), navigated)

        // Second tab; tabs are told apart only by index.
        rule.onAllNodes(role(Role.Tab))[1].performClick()
        waitFor("Hi! Relay tonight?")
    }

    @Test
    fun notificationsReadDeleteAndDeleteAll() {
        // Third tab, where "Toren added you as a friend." lives.
        rule.onAllNodes(role(Role.Tab))[2].performClick()
        waitFor("Toren added you as a friend.")
        // Below the back arrow: read all, delete all.
        val (readAll, deleteAll) = buttons().sortedBy { it.boundsInRoot.top }.drop(1).take(2).sortedBy { it.boundsInRoot.left }
        click(readAll)
        // Waits for both the server flags and the loaded item for id 7; the server check comes
        // first.
        waitUntil { server("notifications").values.all { it } && read(7) == AsyncData.Success(true) }

        // Marked unread again: the card's flag and the server's copy.
        click(cardButtons("Toren added you as a friend.")[0])
        waitUntil { read(7) == AsyncData.Success(false) && server("notifications")[7] == false }

        // The right button deletes; only ids 7 and 6 stay on the server.
        click(cardButtons("Episode 7 is out.")[1])
        waitUntil { !has("Episode 7 is out.") }
        assertEquals(setOf(7L, 6L), server("notifications").keys)

        // Delete-all asks for confirmation before anything is removed.
        click(deleteAll)
        rule.onNodeWithText(str(Res.string.text_sure_to_delete_all_notifications)).assertExists()
        rule.onNodeWithText(str(Res.string.text_confirm)).performClick()
        waitFor(str(Res.string.text_no_messages))
        // The empty-list text and an empty server mailbox are both required.
        assertEquals(emptyMap<Long, Boolean>(), server("notifications"))
    }
}
