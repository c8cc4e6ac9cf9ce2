/*
 * Drives `MainActivity`'s settings screen under Robolectric with native graphics, so screenshots
 * can be read pixel by pixel. A row is found by its title text inside a scrollable container,
 * which tells it apart from the same text elsewhere on screen. The tests change each preference
 * through its picker and check it after `recreate()`, check theme and palette colours in captured
 * pixels, and check the wide-window layout. `openSettings` must run first, since every test starts
 * on the main screen.
 */
package org.cyvolor.talrano.shared.screens

import android.graphics.Bitmap
import androidx.compose.ui.graphics.*
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import kotlinx.coroutines.runBlocking
import org.cyvolor.talrano.MainActivity
import org.cyvolor.talrano.shared.StubServer
import org.cyvolor.talrano.shared.di.preferences
import org.cyvolor.talrano.shared.utils.enums.Palette
import org.jetbrains.compose.resources.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.*
import talrano.composeapp.generated.resources.*
import java.nio.ByteBuffer

// Tall windows compose every row at once.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
class SettingsScreenTest {
    init {
        StubServer.start()
        // The init block runs before the rule below is created, so the stub is up before the
        // activity launches. The buffer's 4 bytes hold the single ARGB_8888 pixel.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val s = Res.string

    private fun str(res: StringResource, vararg args: Any) = runBlocking { getString(res, *args) }
    private fun row(title: StringResource) = rule.onNode(hasText(str(title)) and hasAnyAncestor(hasScrollToNodeAction()))
    private fun pixels() = rule.onRoot().captureToImage().toPixelMap()
    /**
     * Pixel two columns in from the left at mid height, taken as the background.
     */
    private fun background() = pixels().let { it[2, it.height / 2] }
    /**
     * Whether any pixel of the current frame has exactly this colour, comparing packed ARGB ints.
     */
    private fun shows(color: Color) = color.toArgb() in pixels().buffer

    private fun openSettings() {
        // The selectable navigation item labelled profile, then the settings icon by its
        // description.
        rule.onNode(isSelectable() and hasText(str(s.menu_profile))).performClick()
        rule.onNodeWithContentDescription(str(s.action_settings)).performClick()
    }

    private fun choose(title: StringResource, option: String) {
        row(title).performClick()
        rule.onNodeWithText(option).performClick()
        // The row's summary now shows the chosen option.
        row(title).assert(hasText(option))
    }

    @Test
    fun rowsChangeValuesThatPersist() {
        openSettings()
        val choices = listOf(
            s.preferences_start_page_settings to str(s.menu_profile),
            s.preferences_view_list_type_settings to str(s.list_view_grid),
            s.preferences_ratings_linked_type_show_settings to str(s.linked_type_manga),
            s.preferences_ratings_list_show_settings to "${str(s.rate_status_watching)} (${str(s.rate_status_reading)})",
            s.preferences_cache to str(s.preference_cache_size_mb, 64)
        )
        choices.forEach { (title, option) -> choose(title, option) }
        // On by default; turned off here and checked again after recreate.
        row(s.preferences_show_list_size).assertIsOn().performClick().assertIsOff()
        // Disabled while signed out; after a token is stored it becomes enabled and can be
        // switched on.
        row(s.preferences_ep_auto_add_settings).assertIsNotEnabled()

        preferences.token = "x"
        // Recreating the activity rebuilds the screen, so the values below must come from stored
        // preferences.
        rule.activityRule.scenario.recreate()
        choices.forEach { (title, option) -> row(title).assert(hasText(option)) }
        row(s.preferences_show_list_size).assertIsOff()
        row(s.preferences_ep_auto_add_settings).assertIsEnabled().performClick().assertIsOn()
    }

    @Test
    fun themeAndPaletteColours() {
        openSettings()
        val light = Palette.DEFAULT.getColorScheme(false)
        assertEquals(light.background, background())
        val dark = Palette.DEFAULT.getColorScheme(true)
        // Each theme's background: dark scheme, pure black for AMOLED, then back to light.
        listOf(s.theme_dark to dark.background, s.theme_dark_amoled to Color.Black, s.theme_light to light.background)
            .forEach { (theme, colour) -> choose(s.preferences_theme_settings, str(theme)); assertEquals(colour, background()) }

        val green = Palette.GREEN.getColorScheme(false).primary
        assertFalse(shows(green))
        choose(s.preferences_color_palette, str(s.palette_green))
        assertTrue(shows(green))
        // Turning dynamic colours on disables the palette row and removes the green primary from
        // screen.
        row(s.preferences_dynamic_colors).performClick().assertIsOn()
        row(s.preferences_color_palette).assertIsNotEnabled()
        assertFalse(shows(green))
    }

    @Test
    @Config(qualifiers = "w800dp-h1400dp")
    fun wideWindowAndDeeplink() {
        openSettings()
        row(s.preferences_ratings_linked_type_show_settings).assertExists()
        // In the wide layout the linked-type row shows and the list-view row is absent.
        row(s.preferences_view_list_type_settings).assertDoesNotExist()
        val notes = rule.onAllNodesWithText(str(s.text_pay_attention))
        val shown = notes.fetchSemanticsNodes().size
        row(s.action_add_app_links).performClick()
        // Tapping the app-links row adds one more "pay attention" note.
        notes.assertCountEquals(shown + 1)
    }
}
