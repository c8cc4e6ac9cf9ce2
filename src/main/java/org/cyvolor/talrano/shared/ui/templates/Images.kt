/*
 * Supplies slot lambdas and a small icon for Coil's SubcomposeAsyncImage. The success slot draws
 * the loaded image unchanged, and the error slot draws a placeholder. closeIcon draws the close
 * vector in white.
 */
package org.cyvolor.talrano.shared.ui.templates

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageContent
import coil3.compose.SubcomposeAsyncImageScope
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.bad
import talrano.composeapp.generated.resources.close

val successImageContent: @Composable (SubcomposeAsyncImageScope.(AsyncImagePainter.State.Success) -> Unit) = {
    SubcomposeAsyncImageContent()
}

/**
 * On a failed load the slot is filled with surfaceVariant. The "bad" vector sits centered on it,
 * sized to 75% of the slot and tinted onSurfaceVariant.
 */
val errorImageContent: @Composable (SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit) = {
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceVariant), Alignment.Center) {
        VectorIcon(
            Res.drawable.bad,
            iconModifier = Modifier.fillMaxSize(0.75f),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

val closeIcon: @Composable () -> Unit = { VectorIcon(Res.drawable.close, tint = Color.White) }
