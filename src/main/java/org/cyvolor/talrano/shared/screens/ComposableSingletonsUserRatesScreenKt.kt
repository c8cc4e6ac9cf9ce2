/*
 * Holds fixed composable content blocks for the user rates screen as shared values in one object,
 * so each block is created once and passed by reference. The blocks are icons, a profile link row
 * and a loading overlay. None of them reads or keeps state: each only emits icons, text or a
 * spinner from bundled resources and the current theme.
 */
package org.cyvolor.talrano.shared.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import org.cyvolor.talrano.shared.ui.templates.VectorIcon
import org.jetbrains.compose.resources.stringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.text_to_profile
import talrano.composeapp.generated.resources.vector_add
import talrano.composeapp.generated.resources.vector_anime
import talrano.composeapp.generated.resources.vector_keyboard_arrow_right
import talrano.composeapp.generated.resources.vector_manga

internal object `ComposableSingletons$UserRatesScreenKt` {
  /**
   * Each icon block passes only a drawable to VectorIcon, so any size or tint comes from
   * VectorIcon itself.
   */
  internal val `lambda$_1405929806`: @Composable () -> Unit = {
    VectorIcon(Res.drawable.vector_anime)
  }

  internal val `lambda$_1322153431`: @Composable () -> Unit = {
    VectorIcon(Res.drawable.vector_manga)
  }

  /**
   * The RowScope receiver means the caller must place this inside a Row, where the label comes
   * before the right arrow.
   */
  internal val `lambda$1175140863`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(Res.string.text_to_profile))
    VectorIcon(Res.drawable.vector_keyboard_arrow_right)
  }

  internal val `lambda$925778402`: @Composable () -> Unit = {
    VectorIcon(Res.drawable.vector_add)
  }

  // Full-screen dimmed loading overlay
  internal val `lambda$439218490`: @Composable AnimatedVisibilityScope.() -> Unit = {
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.3f)).clickable(false, onClick = {}), contentAlignment = Alignment.Center) {
      // The spinner uses onPrimary so it stands out against the 30% scrim behind it.
      CircularProgressIndicator(color = MaterialTheme.colorScheme.onPrimary)
    }
  }
}
