/*
 * Wraps content in a Material expressive theme built from three preference flows, read as
 * lifecycle-aware state. The theme mode sets light or dark, a platform scheme takes precedence
 * over the saved palette, AMOLED mode blackens background surfaces, and the system bars are
 * matched before content is themed.
 */
package org.cyvolor.talrano.shared.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialExpressiveTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.cyvolor.talrano.shared.di.preferences
import org.cyvolor.talrano.shared.utils.EdgeToEdge
import org.cyvolor.talrano.shared.utils.platformColorScheme
import org.cyvolor.talrano.shared.utils.enums.Theme

@Composable
fun Theme(content: @Composable () -> Unit) {
    val theme by preferences.theme.collectAsStateWithLifecycle()
    val dynamicColors by preferences.dynamicColors.collectAsStateWithLifecycle()
    val palette by preferences.colorPaletteFlow.collectAsStateWithLifecycle()

    // Any mode other than LIGHT, DARK or DARK_AMOLED follows the system dark setting.
    val isDark = when (theme) {
        Theme.LIGHT -> false
        Theme.DARK_AMOLED, Theme.DARK -> true
        else -> isSystemInDarkTheme()
    }

    val systemColorScheme: ColorScheme? = platformColorScheme(isDark, dynamicColors)

    // When platformColorScheme returns null, the saved palette supplies the scheme for the same
    // darkness.
    var colorScheme = systemColorScheme ?: palette.getColorScheme(isDark)

    // Only these four colours become pure black, and the other surface containers keep the
    // palette's tones.
    if (theme == Theme.DARK_AMOLED) {
        colorScheme = colorScheme.copy(
            background = Color.Black,
            surface = Color.Black,
            surfaceDim = Color.Black,
            surfaceContainerLowest = Color.Black,
        )
    }

    EdgeToEdge(
        isDark = isDark,
        darkAmoled = theme == Theme.DARK_AMOLED
    )

    MaterialExpressiveTheme(colorScheme, content = content)
}
