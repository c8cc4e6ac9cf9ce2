package org.cyvolor.talrano.shared.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import kotlinx.coroutines.runBlocking
import org.cyvolor.talrano.MainActivity
import org.cyvolor.talrano.shared.StubServer
import org.cyvolor.talrano.shared.di.preferences
import org.cyvolor.talrano.shared.utils.enums.Palette
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import talrano.composeapp.generated.resources.*

// Tall windows compose every row of the settings list at once.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "en-rUS-w360dp-h1400dp")
class SettingsScreenTest {
    init {
        StubServer.start()
        // The native graphics runtime starts here, on the main thread, before images decode on others.
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
            .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4))
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun str(res: StringResource, vararg args: Any) = runBlocking { getString(res, *args) }
    private fun row(title: StringResource) = rule.onNode(hasText(str(title)) and hasAnyAncestor(hasScrollToNodeAction()))
    private fun count(res: StringResource) = rule.onAllNodesWithText(str(res)).fetchSemanticsNodes().size
    private fun pixels() = rule.onRoot().captureToImage().toPixelMap()
    private fun background() = pixels().let { it[2, it.height / 2] }
    private fun shows(color: Color) = color.toArgb() in pixels().buffer

    private fun openSettings() {
        rule.onNode(isSelectable() and hasText(str(Res.string.menu_profile))).performClick()
        rule.onNodeWithContentDescription(str(Res.string.action_settings)).performClick()
    }

    private fun choose(title: StringResource, option: String) {
        row(title).performClick()
        rule.onNodeWithText(option).performClick()
        row(title).assert(hasText(option))
    }

    @Test
    fun rowsChangeTheirValuesWhichSurviveANewActivity() {
        openSettings()
        val choices = listOf(
            Res.string.preferences_start_page_settings to str(Res.string.menu_profile),
            Res.string.preferences_view_list_type_settings to str(Res.string.list_view_grid),
            Res.string.preferences_ratings_linked_type_show_settings to str(Res.string.linked_type_manga),
            Res.string.preferences_ratings_list_show_settings to
                "${str(Res.string.rate_status_watching)} (${str(Res.string.rate_status_reading)})",
            Res.string.preferences_cache to str(Res.string.preference_cache_size_mb, 64)
        )
        choices.forEach { (title, option) -> choose(title, option) }
        row(Res.string.preferences_show_list_size).assertIsOn().performClick().assertIsOff()
        // Episode auto-add needs a signed-in user.
        row(Res.string.preferences_ep_auto_add_settings).assertIsNotEnabled()

        preferences.token = "x"
        rule.activityRule.scenario.recreate()
        choices.forEach { (title, option) -> row(title).assert(hasText(option)) }
        row(Res.string.preferences_show_list_size).assertIsOff()
        row(Res.string.preferences_ep_auto_add_settings).assertIsEnabled().performClick().assertIsOn()
    }

    @Test
    fun themePaletteAndDynamicColoursChangeTheScreen() {
        openSettings()
        val light = Palette.DEFAULT.getColorScheme(isDark = false)
        assertEquals(light.background, background())
        val theme = Res.string.preferences_theme_settings
        choose(theme, str(Res.string.theme_dark))
        assertEquals(Palette.DEFAULT.getColorScheme(isDark = true).background, background())
        choose(theme, str(Res.string.theme_dark_amoled))
        assertEquals(Color.Black, background())
        choose(theme, str(Res.string.theme_light))
        assertEquals(light.background, background())

        val green = Palette.GREEN.getColorScheme(isDark = false).primary
        assertEquals(listOf(true, false), listOf(shows(light.primary), shows(green)))
        choose(Res.string.preferences_color_palette, str(Res.string.palette_green))
        assertEquals(listOf(false, true), listOf(shows(light.primary), shows(green)))
        row(Res.string.preferences_dynamic_colors).performClick().assertIsOn()
        row(Res.string.preferences_color_palette).assertIsNotEnabled()
        assertEquals(false, shows(green))
    }

    @Test
    @Config(qualifiers = "en-rUS-w800dp-h1400dp")
    fun wideWindowHasNoListViewRowAndTheDeeplinkRowOpensItsDialog() {
        openSettings()
        row(Res.string.preferences_ratings_linked_type_show_settings).assertExists()
        row(Res.string.preferences_view_list_type_settings).assertDoesNotExist()
        val shown = count(Res.string.text_pay_attention)
        row(Res.string.action_add_app_links).performClick()
        assertEquals(shown + 1, count(Res.string.text_pay_attention))
    }
}
