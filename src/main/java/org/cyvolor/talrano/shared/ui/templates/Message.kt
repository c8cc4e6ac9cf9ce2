package org.cyvolor.talrano.shared.ui.templates

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.bookmark
import talrano.composeapp.generated.resources.broadcast_message_club
import talrano.composeapp.generated.resources.check
import talrano.composeapp.generated.resources.trash

val trashIcon = @Composable { VectorIcon(Res.drawable.trash) }

/**
 * The LazyItemScope receiver lets this be passed straight as item content in a lazy list. The 8.dp
 * padding keeps the indicator off the list edges.
 */
val loadingItem: @Composable LazyItemScope.() -> Unit = {
    LoadingScreen(Modifier.padding(8.dp))
}

/**
 * The text colour is onTertiaryContainer, so it reads correctly only when the caller places the
 * label on a tertiaryContainer background. The small padding fits it into a compact badge.
 */
val broadcastLabel: @Composable () -> Unit = {
    Text(
        text = stringResource(Res.string.broadcast_message_club),
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        style = MaterialTheme.typography.labelSmall.copy(
            color = MaterialTheme.colorScheme.onTertiaryContainer
        )
    )
}

val trashIconAt365 = @Composable { VectorIcon(Res.drawable.trash) }

val bookmarkIcon = @Composable { VectorIcon(Res.drawable.bookmark) }

val checkIcon = @Composable { VectorIcon(Res.drawable.check) }

val trashIconAt462 = @Composable { VectorIcon(Res.drawable.trash) }

/**
 * Same content as loadingItem: an 8.dp-padded LoadingScreen inside a lazy item.
 */
val loadingItemAt523: @Composable LazyItemScope.() -> Unit = {
    LoadingScreen(Modifier.padding(8.dp))
}
