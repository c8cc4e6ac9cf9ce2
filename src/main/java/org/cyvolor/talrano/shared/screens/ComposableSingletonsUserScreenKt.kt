/*
 * Holds the composable lambdas a user screen passes into Compose slots. Icons are drawn with
 * VectorIcon from generated drawable resources, and button labels and dialog texts come from
 * stringResource. Two entries show a loading indicator: one in a Coil avatar slot and one as a
 * lazy-list item. Each lambda is a val on a singleton object, so every call site gets the same
 * instance instead of building a new lambda on each recomposition. Entries share no state.
 */
package org.cyvolor.talrano.shared.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageContent
import coil3.compose.SubcomposeAsyncImageScope
import org.cyvolor.talrano.shared.ui.templates.VectorIcon
import org.jetbrains.compose.resources.stringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.text_confirm
import talrano.composeapp.generated.resources.text_dismiss
import talrano.composeapp.generated.resources.text_pay_attention
import talrano.composeapp.generated.resources.text_sure_to_delete_all_notifications
import talrano.composeapp.generated.resources.vector_check
import talrano.composeapp.generated.resources.vector_exit_app
import talrano.composeapp.generated.resources.vector_mail
import talrano.composeapp.generated.resources.vector_settings
import talrano.composeapp.generated.resources.vector_trash

internal object ComposableSingletonsUserScreenKt {
    internal val signOutIcon: @Composable () -> Unit = {
        VectorIcon(Res.drawable.vector_exit_app)
    }

    /**
     * The BoxScope receiver lets this be passed only to a slot that runs inside a Box. Unlike
     * messagesTabIcon, it cannot be used as a plain parameterless slot.
     */
    internal val mailBadgeContent: @Composable BoxScope.() -> Unit = {
        VectorIcon(Res.drawable.vector_mail)
    }

    internal val settingsIcon: @Composable () -> Unit = {
        VectorIcon(Res.drawable.vector_settings)
    }

    internal val messagesTabIcon: @Composable () -> Unit = {
        VectorIcon(Res.drawable.vector_mail)
    }

    internal val deleteAllIcon: @Composable () -> Unit = {
        VectorIcon(Res.drawable.vector_trash)
    }

    internal val readAllIcon: @Composable () -> Unit = {
        VectorIcon(Res.drawable.vector_check)
    }

    /**
     * This draws the same trash icon as deleteAllIcon but stays a separate val, so the dialog icon
     * can change without touching the toolbar action.
     */
    internal val deleteAllDialogIcon: @Composable () -> Unit = {
        VectorIcon(Res.drawable.vector_trash)
    }

    // Shows a progress indicator until the image has loaded successfully
    internal val avatarContent: @Composable SubcomposeAsyncImageScope.() -> Unit = {
        val painterState = painter.state.collectAsStateWithLifecycle().value
        if (painterState is AsyncImagePainter.State.Success) {
            // This runs only once the painter state collected above is Success, and it draws the
            // loaded image at that point.
            SubcomposeAsyncImageContent()
        }
        else {
            // Every state other than Success lands here, including Loading, Empty and Error, so
            // they all show the spinner.
            CircularProgressIndicator()
        }
    }

    /**
     * The LazyItemScope receiver fits a lazy-list item slot. A full-width row with Center
     * arrangement keeps the spinner horizontally centered in the list.
     */
    internal val `lambda$-365380902`: @Composable LazyItemScope.() -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // The 16.dp padding spaces the spinner away from the items next to it.
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(16.dp),
            )
        }
    }

    /**
     * This and the next three entries are dismiss/confirm label pairs. The RowScope receiver
     * matches the content slot of Material buttons.
     */
    internal val `lambda$10509065`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(Res.string.text_dismiss))
    }

    internal val `lambda$-400101301`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(Res.string.text_confirm))
    }

    internal val `lambda$-1811363237`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(Res.string.text_dismiss))
    }

    internal val `lambda$1808443933`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(Res.string.text_confirm))
    }

    internal val deleteAllDialogTitle: @Composable () -> Unit = {
        Text(text = stringResource(Res.string.text_pay_attention))
    }

    /**
     * The body text uses bodyLarge, while the title keeps the default text style.
     */
    internal val deleteAllDialogText: @Composable () -> Unit = {
        Text(
            text = stringResource(Res.string.text_sure_to_delete_all_notifications),
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    /**
     * These are the dismiss and confirm labels for the delete-all dialog, which also uses
     * deleteAllDialogTitle and deleteAllDialogText.
     */
    internal val deleteAllDismissContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(Res.string.text_dismiss))
    }

    internal val deleteAllConfirmContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(Res.string.text_confirm))
    }
}
