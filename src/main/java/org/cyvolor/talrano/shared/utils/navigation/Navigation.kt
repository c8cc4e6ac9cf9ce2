package org.cyvolor.talrano.shared.utils.navigation

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf

sealed class Screen {
    data class Anime(val id: String) : Screen()
    data class Catalog(val onAir: Boolean = false) : Screen()
    data class User(val id: Long) : Screen()
}

/** Whether the app's bottom bar is shown; screens hide it while they take the whole window. */
class BarVisibility {
    private val visible = mutableStateOf(true)
    val isVisible: State<Boolean> get() = visible

    fun show() { visible.value = true }
    fun hide() { visible.value = false }
    fun toggle(hidden: Boolean) { visible.value = !hidden }
}

val LocalBarVisibility = staticCompositionLocalOf { BarVisibility() }
