/*
 * Checks three helpers. ResourceText.MultiString joins its parts in composition, fromHtml reduces
 * HTML to plain text, and AppLocale gives a default value outside a provider and an overridden one
 * inside.
 */
package org.cyvolor.talrano.shared.utils

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.v2.createComposeRule
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.getString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.text_minutes_short

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @get:Rule
    val rule = createComposeRule()
    /**
     * Read when the test instance is built and put back by tearDown after each test.
     */
    private val locale = Locale.getDefault()

    @After
    fun tearDown() = Locale.setDefault(locale)

    @Test
    fun multiStringJoinsItsParts() {
        var text = ""
        val value = ResourceText.MultiString(
            listOf(ResourceText.StaticString("24 "), ResourceText.StringResource(Res.string.text_minutes_short))
        )
        // The composed result is copied out to a local var, and waitForIdle makes sure composition
        // has run before it is read.
        rule.setContent { text = value.asComposableString() }
        rule.waitForIdle()
        assertEquals("24 " + runBlocking { getString(Res.string.text_minutes_short) }, text)
    }

    @Test
    fun fromHtmlGivesPlainText() {
        // The &amp; entity decodes to &, the p and i tags vanish, and the trailing br leaves no
        // newline behind.
        assertEquals("Tom & Jerry", "<p>Tom &amp; <i>Jerry</i></p><br>".fromHtml())
        assertEquals("", null.fromHtml())
    }

    @Test
    fun appLocaleProvidesItsLocale() {
        var outer = ""
        var inner = ""
        rule.setContent {
            outer = AppLocale.current
            // The provided value is visible only inside this lambda, so outer keeps the default.
            CompositionLocalProvider(AppLocale.provides("ru")) { inner = AppLocale.current }
        }
        rule.waitForIdle()
        assertEquals("en-US", outer)
        assertEquals("ru", inner)
    }
}
