/*
 * Holds fixed composable content pieces: vector icons, a loading spinner and text labels read from
 * string resources. Each property of the singleton object holds one lambda that captures no state.
 * Lambdas with a RowScope or AnimatedVisibilityScope receiver can run only inside that scope, so
 * their content is laid out by the caller's row or animation.
 */
package org.cyvolor.talrano.shared.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.cyvolor.talrano.shared.ui.templates.VectorIcon
import org.jetbrains.compose.resources.stringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.text_confirm
import talrano.composeapp.generated.resources.text_dismiss
import talrano.composeapp.generated.resources.text_explain_before_watch
import talrano.composeapp.generated.resources.text_login
import talrano.composeapp.generated.resources.text_pay_attention
import talrano.composeapp.generated.resources.text_sure_to_logout_animelib
import talrano.composeapp.generated.resources.vector_exit_app
import talrano.composeapp.generated.resources.vector_keyboard_arrow_right

/**
 * Each val is set once when the object is first used, so every lambda is a single fixed instance
 * and all its arguments are constants or resource ids.
 */
internal object ComposableSingletonsWatchScreen {
  val `lambda-1`: @Composable () -> Unit = {
      VectorIcon(
        resource = Res.drawable.vector_exit_app
      )
  }

  /**
   * lambda-2, lambda-3 and lambda-4 draw the same arrow icon but remain separate instances.
   */
  val `lambda-2`: @Composable () -> Unit = {
      VectorIcon(
        resource = Res.drawable.vector_keyboard_arrow_right
      )
  }

  val `lambda-3`: @Composable () -> Unit = {
      VectorIcon(
        resource = Res.drawable.vector_keyboard_arrow_right
      )
  }

  val `lambda-4`: @Composable () -> Unit = {
      VectorIcon(
        resource = Res.drawable.vector_keyboard_arrow_right
      )
  }

  /**
   * With no progress value given, the indicator runs indefinitely as a white 64 dp ring with a 4
   * dp stroke.
   */
  val `lambda-5`: @Composable AnimatedVisibilityScope.() -> Unit = {
    CircularProgressIndicator(
        modifier = Modifier.size(64.dp),
        color = Color.White,
        strokeWidth = 4.dp
      )
  }

  /**
   * Inside the caller's row, the label comes first and the arrow icon follows it.
   */
  val `lambda-6`: @Composable RowScope.() -> Unit = {
      Text(
        text = stringResource(Res.string.text_login)
      )
      VectorIcon(
        resource = Res.drawable.vector_keyboard_arrow_right
      )
  }

  /**
   * stringResource resolves the text during composition, so labels follow the current resource
   * locale.
   */
  val `lambda-7`: @Composable () -> Unit = {
      Text(
        text = stringResource(Res.string.text_pay_attention)
      )
  }

  val `lambda-8`: @Composable () -> Unit = {
      Text(
        text = stringResource(Res.string.text_explain_before_watch)
      )
  }

  val `lambda-9`: @Composable RowScope.() -> Unit = {
      Text(
        text = stringResource(Res.string.text_dismiss)
      )
  }

  val `lambda-10`: @Composable RowScope.() -> Unit = {
      Text(
        text = stringResource(Res.string.text_confirm)
      )
  }

  val `lambda-11`: @Composable () -> Unit = {
      Text(
        text = stringResource(Res.string.text_sure_to_logout_animelib)
      )
  }

  /**
   * Same content as lambda-9 and lambda-10, kept as distinct instances.
   */
  val `lambda-12`: @Composable RowScope.() -> Unit = {
      Text(
        text = stringResource(Res.string.text_dismiss)
      )
  }

  val `lambda-13`: @Composable RowScope.() -> Unit = {
      Text(
        text = stringResource(Res.string.text_confirm)
      )
  }
}
