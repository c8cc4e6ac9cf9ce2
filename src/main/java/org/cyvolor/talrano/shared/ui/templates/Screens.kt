/*
 * Holds shared placeholders and a sliding full-screen panel. LoadingScreen and ErrorScreen fill
 * whatever constraints they get and centre their single child, so they work both as whole-screen
 * states and as rows in a lazy list. AnimatedDialogScreen composes its Scaffold only while visible
 * or while animating out. Only then does it take the system back press.
 */
package org.cyvolor.talrano.shared.ui.templates

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.text_repeat_the_loading

/**
 * A progress indicator centred in the space it gets; inside a lazy item that is the item's width.
 */
@Composable
fun LoadingScreen(modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so padding passed in shrinks the area in which the
    // indicator is centred.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(modifier = Modifier.padding(8.dp))
    }
}

/**
 * A centred retry button with fixed text and no error details. What retrying does is entirely up
 * to onRetry.
 */
@Composable
fun ErrorScreen(
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        FilledTonalButton(onClick = onRetry, modifier = Modifier.padding(8.dp)) {
            Text(stringResource(Res.string.text_repeat_the_loading))
        }
    }
}

/**
 * A full-screen page with a back arrow that slides in over the caller's content while visible.
 * The back arrow and the system back both call onDismiss; content gets the top bar's padding.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnimatedDialogScreen(
    visible: Boolean,
    title: String,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable (PaddingValues) -> Unit
) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = slideInVertically { it } + fadeIn(),
        exit = slideOutVertically { it } + fadeOut()
    ) {
        // This is registered only while the panel is composed, so once it has fully hidden, back
        // presses reach other handlers.
        BackHandler(onBack = onDismiss)
        // The caller's content receives the Scaffold's padding and must apply it to stay clear of
        // the top bar.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(title) },
                    navigationIcon = {
                        IconButton(
                            onClick = onDismiss,
                            content = `ComposableSingletons$IconsKt`.backIcon
                        )
                    }
                )
            },
            content = content
        )
    }
}
