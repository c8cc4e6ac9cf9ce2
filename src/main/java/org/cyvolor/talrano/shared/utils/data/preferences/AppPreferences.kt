/*
 * Gives composables the app's preference flow and a list row whose option texts can be read from
 * resources. rememberAppPreferences keeps the same MutableStateFlow across recompositions.
 * ListPreference composes every option text before it hands the library a plain lookup.
 */
package org.cyvolor.talrano.shared.utils.data.preferences

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.flow.MutableStateFlow
import me.zhanghai.compose.preference.Preferences
import org.cyvolor.talrano.shared.di.preferences
import me.zhanghai.compose.preference.ListPreference as LibraryListPreference

@Composable
fun rememberAppPreferences(): MutableStateFlow<Preferences> = remember { preferences.flow }

/** The library's list row, with option texts that may read resources (its own valueToText is plain). */
@Composable
fun <T> ListPreference(
    value: T,
    onValueChange: (T) -> Unit,
    values: List<T>,
    title: @Composable () -> Unit,
    summary: @Composable () -> Unit,
    valueToText: @Composable (T) -> AnnotatedString,
    enabled: Boolean = true
) {
    // Each option text is composed here, on every recomposition. The library lambda below only
    // reads this map, so it must be given only entries of values, or getValue throws.
    val texts = values.associateWith { valueToText(it) }
    LibraryListPreference(
        value = value,
        onValueChange = onValueChange,
        values = values,
        title = title,
        enabled = enabled,
        summary = summary,
        valueToText = { texts.getValue(it) }
    )
}
