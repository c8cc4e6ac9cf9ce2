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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.action_settings
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "en-rUS-w411dp-h891dp-hdpi")
class MainActivityTest {
    init {
        StubServer.start()
        // The native graphics runtime starts here, on the main thread, before images decode on others.
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
            .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4))
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val gear get() = rule.onNodeWithContentDescription(runBlocking { getString(Res.string.action_settings) })

    private fun tab(menu: Menu) = rule.onNode(isSelectable() and hasText(runBlocking { getString(menu.title) }))

    /** Also run by run.sh: the first page with the server's data is saved to target/screen.png. */
    @Test
    fun calendarFirstThenBottomBarSwitchesPages() {
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Лунный экспресс").fetchSemanticsNodes().isNotEmpty() }
        tab(Menu.CALENDAR).assertIsSelected()
        Thread.sleep(1_000) // posters load off the main thread
        rule.waitForIdle()
        File("target").mkdirs()
        File("target/screen.png").outputStream().use {
            rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }

        tab(Menu.PROFILE).performClick().assertIsSelected()
        // Settings hide the bar through LocalBarVisibility; closing them shows it again.
        gear.performClick()
        tab(Menu.CALENDAR).assertDoesNotExist()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        tab(Menu.CALENDAR).performClick().assertIsSelected()
        gear.assertDoesNotExist()
    }

    @Test
    fun opensOnTheStartPageFromSettings() {
        preferences.setStartPage(Menu.PROFILE)
        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            tab(Menu.PROFILE).assertIsSelected()
            gear.assertExists()
        }
    }
}
