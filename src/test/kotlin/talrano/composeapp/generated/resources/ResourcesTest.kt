/*
 * Loads the generated Compose resources under Robolectric, reading every string, plural and
 * drawable entry. It then checks a few texts and plural forms in English and Russian, and samples
 * one pixel of a drawn icon.
 */
package talrano.composeapp.generated.resources

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode lets captureToImage return real rendered pixels.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ResourcesTest {
    @get:Rule val rule = createComposeRule()

    /** Reads every key and icon, then a few texts, plurals for 1, 3 and 5, and draws one icon. */
    private fun read(): List<String> {
        var texts = emptyList<String>()
        rule.setContent {
            // Touching every key makes a missing or broken entry fail during composition. Plurals
            // are read with quantity 2.
            Res.allStringResources.values.forEach { stringResource(it) }
            Res.allPluralStringResources.values.forEach { pluralStringResource(it, 2) }
            Res.allDrawableResources.values.forEach { painterResource(it) }
            // 64 fills the cache-size format argument. Each plural count is both the quantity and
            // the format argument, so 1, 3 and 5 pick the one, few and many forms in Russian, and
            // one, other and other in English.
            texts = listOf(
                stringResource(Res.string.text_voices),
                stringResource(Res.string.text_confirm),
                stringResource(Res.string.preference_cache_size_mb, 64),
            ) + listOf(1, 3, 5).map { pluralStringResource(Res.plurals.plural_count_episodes, it, it) }
            Image(painterResource(Res.drawable.vector_settings), null, Modifier.size(24.dp).testTag("icon"))
        }
        val pixels = rule.onNodeWithTag("icon").captureToImage().toPixelMap()
        // Samples the horizontal centre at a quarter of the height of the 24 dp capture, expecting
        // that opaque colour.
        assertEquals(Color(0xFF37474F), pixels[pixels.width / 2, pixels.height / 4])
        return texts
    }

    @Test
    fun englishEntries() {
        assertEquals(
            listOf("Voice-overs", "Confirm", "64 MB", "1 episode", "3 episodes", "5 episodes"),
            read()
        )
    }

    @Test
    @Config(qualifiers = "ru")
    fun russianIsTheDefault() {
        // Under the ru qualifier the Russian values load, with three different plural endings.
        assertEquals(
            listOf(
                "Озвучки", "Подтвердить", "64 МБ", "1 эпизод в этом сезоне",
                "3 эпизода в этом сезоне", "5 эпизодов в этом сезоне"
            ),
            read()
        )
    }
}
