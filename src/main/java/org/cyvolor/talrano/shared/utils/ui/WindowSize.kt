/*
 * Reads the screen width in dp and marks it compact below 600dp.
 */
package org.cyvolor.talrano.shared.utils.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration

data class WindowSize(val widthDp: Int) {
    // Below 600dp is the Material compact width class.
    val isCompact: Boolean get() = widthDp < 600
}

@Composable
fun rememberWindowSize(): WindowSize {
    val width = LocalConfiguration.current.screenWidthDp
    // A new WindowSize is made only when the width changes.
    return remember(width) { WindowSize(width) }
}
