package org.cyvolor.talrano.shared.utils

import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.stringResource

sealed class ResourceText {
    data class StaticString(val value: String) : ResourceText()
    data class StringResource(val value: org.jetbrains.compose.resources.StringResource) : ResourceText()
    data class MultiString(val value: List<ResourceText>) : ResourceText()

    // Parts of a MultiString are joined without a separator; spacing belongs to the parts.
    @Composable
    fun asComposableString(): String = when (this) {
        is StaticString -> value
        is StringResource -> stringResource(value)
        is MultiString -> buildString { value.forEach { append(it.asComposableString()) } }
    }
}
