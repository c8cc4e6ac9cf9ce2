/*
 * Keeps fixed composable lambdas as fields of one object, so each is built once and the same
 * instance is handed out on every use. They include icon slots that draw vector drawables,
 * row-scoped "show all" labels in two string variants, a lazy-list item that shows LoadingScreen,
 * and an empty row slot. The lambdas hold no state, and string resources are resolved only when a
 * lambda runs inside composition.
 */
package org.cyvolor.talrano.shared.ui.templates

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.stringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.text_show_all_s
import talrano.composeapp.generated.resources.text_show_all_u
import talrano.composeapp.generated.resources.vector_arrow_forward
import talrano.composeapp.generated.resources.vector_keyboard_arrow_right
import talrano.composeapp.generated.resources.vector_more

// Shared composable lambdas used by Content.kt
object `ComposableSingletons$ContentKt` {
    internal val `lambda$_561886556`: @Composable () -> Unit = {
        VectorIcon(Res.drawable.vector_more)
    }

    internal val `lambda$1768430244`: @Composable () -> Unit = {
        VectorIcon(Res.drawable.vector_arrow_forward)
    }

    /**
     * The RowScope receiver means this can only run where a Row-scoped content slot calls it.
     */
    internal val `lambda$78749215`: @Composable RowScope.() -> Unit = {
        Text(stringResource(Res.string.text_show_all_u))
    }

    /**
     * Same label as the previous field, but a distinct lambda object, so a reference comparison
     * between the two is false.
     */
    internal val `lambda$1516796169`: @Composable RowScope.() -> Unit = {
        Text(stringResource(Res.string.text_show_all_u))
    }

    /**
     * The LazyItemScope receiver fits it to a single lazy-list item slot while a loading state is
     * shown.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        LoadingScreen()
    }

    internal val `lambda$_1725892333`: @Composable RowScope.() -> Unit = {
        Text(stringResource(Res.string.text_show_all_s))
    }

    internal val `lambda$_1687433284`: @Composable RowScope.() -> Unit = {
        Text(stringResource(Res.string.text_show_all_s))
    }

    internal val arrowRightIcon: @Composable () -> Unit = {
        VectorIcon(Res.drawable.vector_keyboard_arrow_right)
    }

    /**
     * Empty row content that draws nothing when invoked.
     */
    internal val `lambda$1096116602`: @Composable RowScope.() -> Unit = {}
}
