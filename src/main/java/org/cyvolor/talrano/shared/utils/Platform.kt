package org.cyvolor.talrano.shared.utils

import android.graphics.Color
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

/** Dynamic colours come from the wallpaper, which Android offers from 12 (API 31). */
fun isDynamicColorAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

/** The wallpaper scheme when it is available and asked for, else null. */
@Composable
fun platformColorScheme(isDark: Boolean, dynamicColors: Boolean): ColorScheme? {
    if (!dynamicColors || !isDynamicColorAvailable()) return null
    val context = LocalContext.current
    return if (isDark) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
}

/** System bars follow the theme; AMOLED makes the navigation bar black. */
@Composable
fun EdgeToEdge(isDark: Boolean, darkAmoled: Boolean) {
    val activity = LocalContext.current as? ComponentActivity ?: return
    LaunchedEffect(isDark, darkAmoled) {
        val style = if (isDark) SystemBarStyle.dark(Color.TRANSPARENT)
        else SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        activity.enableEdgeToEdge(
            statusBarStyle = style,
            navigationBarStyle = if (darkAmoled) SystemBarStyle.dark(Color.BLACK) else style
        )
    }
}
