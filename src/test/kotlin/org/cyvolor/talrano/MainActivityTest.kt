/*
 * Launches MainActivity under Robolectric with native graphics at a fixed screen size. It checks
 * which bottom-bar tab is selected, that settings hide the bar, and that a saved start page is
 * honoured. The init block starts the stub server before the compose rule is created. tab() and
 * gear find nodes by the localized text of string resources, resolved with runBlocking.
 */
package org.cyvolor.talrano

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.runBlocking
import org.cyvolor.talrano.shared.StubServer
import org.cyvolor.talrano.shared.di.preferences
import org.cyvolor.talrano.shared.utils.enums.Menu
import org.jetbrains.compose.resources.getString
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.*
import talrano.composeapp.generated.resources.*
import java.io.File
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-hdpi")
class MainActivityTest {
    /**
     * StubServer.start launches a process only when none is alive, so each later test instance
     * reuses it and just sets talrano.baseUrl again.
     */
    init {
        StubServer.start()
        // Native graphics start on the main thread, before images decode on others.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val gear get() = rule.onNodeWithContentDescription(runBlocking { getString(Res.string.action_settings) })

    /**
     * isSelectable narrows the match to selectable nodes carrying the title, so plain text with
     * the same words does not match.
     */
    private fun tab(menu: Menu) = rule.onNode(isSelectable() and hasText(runBlocking { getString(menu.title) }))

    // Run by run.sh.
    @Test
    fun calendarFirstAndBottomBar() {
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Лунный экспресс").fetchSemanticsNodes().isNotEmpty() }
        tab(Menu.CALENDAR).assertIsSelected()
        Thread.sleep(1_000) // posters load off the main thread
        File("target/screen.png").outputStream().use {
            rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }

        tab(Menu.PROFILE).performClick().assertIsSelected()
        // Settings hide the bar (LocalBarVisibility); back shows it.
        gear.performClick()
        tab(Menu.CALENDAR).assertDoesNotExist()
        // onBackPressed has to run on the UI thread, so it goes through runOnUiThread.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        tab(Menu.CALENDAR).performClick().assertIsSelected()
        gear.assertDoesNotExist()
    }

    @Test
    fun startPageFromSettings() {
        preferences.setStartPage(Menu.PROFILE)
        // The rule's activity is closed before a new one launches, so the fresh activity starts
        // with PROFILE already stored.
        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            tab(Menu.PROFILE).assertIsSelected()
            gear.assertExists()
        }
    }
}
