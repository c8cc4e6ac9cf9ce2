/*
 * Holds reusable composable fragments as values: short text labels, icons and a loading
 * placeholder, each built from shared string or drawable resources. Each text lambda resolves its
 * string through stringResource at composition time rather than storing the text.
 */
package org.cyvolor.talrano.shared.ui.templates

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.text_offtopic
import talrano.composeapp.generated.resources.text_change
import talrano.composeapp.generated.resources.text_delete
import talrano.composeapp.generated.resources.text_comments
import talrano.composeapp.generated.resources.text_dismiss
import talrano.composeapp.generated.resources.text_confirm
import talrano.composeapp.generated.resources.vector_edit
import talrano.composeapp.generated.resources.vector_trash
import talrano.composeapp.generated.resources.vector_refresh
import talrano.composeapp.generated.resources.vector_close

/**
 * Object properties are initialized once, so every read returns the same lambda instance.
 */
object `ComposableSingletons$CommentKt` {
    /**
     * The style copies labelSmall and replaces only its color, keeping the typography's size and
     * weight; the padding adds 6dp on each side and 2dp above and below the text.
     */
    internal val offtopicLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(Res.string.text_offtopic),
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onTertiaryContainer),
        )
    }

    internal val changeText: @Composable () -> Unit = {
        Text(text = stringResource(Res.string.text_change))
    }

    /**
     * Each icon lambda passes only a drawable resource to VectorIcon and adds no modifier or
     * description of its own.
     */
    internal val editIcon: @Composable () -> Unit = {
        VectorIcon(Res.drawable.vector_edit)
    }

    internal val deleteText: @Composable () -> Unit = {
        Text(text = stringResource(Res.string.text_delete))
    }

    internal val deleteIcon: @Composable () -> Unit = {
        VectorIcon(Res.drawable.vector_trash)
    }

    internal val commentsTitle: @Composable () -> Unit = {
        Text(text = stringResource(Res.string.text_comments))
    }

    internal val refreshIcon: @Composable () -> Unit = {
        VectorIcon(Res.drawable.vector_refresh)
    }

    /**
     * The LazyItemScope receiver lets this lambda be passed directly as the content of a lazy list
     * item.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        LoadingScreen()
    }

    internal val closeIcon: @Composable () -> Unit = {
        VectorIcon(Res.drawable.vector_close)
    }

    /**
     * The RowScope receiver matches the content parameter type of Material buttons, so this lambda
     * can fill that slot without wrapping.
     */
    internal val dismissButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(Res.string.text_dismiss))
    }

    internal val confirmButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(Res.string.text_confirm))
    }
}
