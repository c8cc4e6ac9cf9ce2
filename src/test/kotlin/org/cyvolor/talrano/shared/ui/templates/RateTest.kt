/*
 * Drives the DialogEditRate composable under Robolectric by clicking and typing through its
 * labelled fields, and checks which fields appear for an anime rate and which for a manga rate.
 * Every callback the dialog fires appends to one shared log: onEvent and the create, update and
 * delete handlers. Each test's final assertEquals therefore checks both what was emitted and in
 * what order. Nodes are found by the text of string resources, which is resolved at run time, so
 * the tests match whatever language the resources load in.
 */
package org.cyvolor.talrano.shared.ui.templates

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.runBlocking
import org.cyvolor.talrano.shared.events.RateEvent.*
import org.cyvolor.talrano.shared.models.states.NewRateState
import org.cyvolor.talrano.shared.utils.enums.*
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import talrano.composeapp.generated.resources.*

@RunWith(RobolectricTestRunner::class)
class RateTest {
    @get:Rule
    val rule = createComposeRule()
    // JUnit builds a new instance for each test, so the log starts empty every time. It mixes
    // event objects with the "create …", "update …" and "delete …" strings.
    private val log = mutableListOf<Any>()

    // Resolves the resource to its text first, because onNodeWithText matches displayed text, not
    // resource ids.
    private fun text(res: StringResource) = rule.onNodeWithText(runBlocking { getString(res) })

    @Test
    fun newAnimeRateNeedsStatus() {
        val state = mutableStateOf(NewRateState())
        rule.setContent {
            DialogEditRate(state.value, LinkedType.ANIME, isExists = false,
                onEvent = { log += it }, onCreate = { log += "create $it" })
        }
        text(Res.string.text_rate).assertExists()
        text(Res.string.text_rewatches).assertExists()
        text(Res.string.text_confirm).assertIsNotEnabled()
        text(Res.string.text_status).performClick()
        text(Res.string.rate_status_watching).performClick()
        text(Res.string.text_episodes).performTextInput("3")
        // Nothing here feeds the logged events back into the state, so the chosen status is set by
        // hand. Only after this does Confirm become enabled.
        state.value = NewRateState(status = "watching", statusName = Res.string.rate_status_watching)
        text(Res.string.text_confirm).assertIsEnabled().performClick()
        assertEquals(listOf(SetStatus(WatchStatus.WATCHING, LinkedType.ANIME), SetEpisodes("3"), "create ANIME"), log)
    }

    @Test
    fun existingMangaRate() {
        // Status "watching" is paired with the reading title, matching how
        // Formatter.getWatchStatus names that status for manga.
        val state = NewRateState(id = "7", status = "watching", statusName = Res.string.rate_status_reading, score = Score.EIGHT)
        rule.setContent {
            DialogEditRate(state, LinkedType.MANGA, isExists = true, onEvent = { log += it },
                onUpdate = { log += "update $it" }, onDelete = { log += "delete $it" })
        }
        text(Res.string.text_change).assertExists()
        text(Res.string.text_episodes).assertDoesNotExist()
        text(Res.string.text_rereadings).assertExists()
        text(Res.string.text_volumes).assertExists()
        text(Res.string.text_rate_chapters).assertExists()
        text(Res.string.text_score).performClick()
        text(Res.string.score_9).performScrollTo().performClick()
        text(Res.string.text_comment).performTextInput("ok")
        text(Res.string.text_confirm).performClick()
        // Targets the single button-role node that has no text label. Clicking it is what logs
        // "delete 7".
        rule.onNode(
            SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and
                SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
        ).performClick()
        assertEquals(listOf(SetScore(Score.NINE), SetText("ok"), "update 7", "delete 7"), log)
    }
}
