/*
 * Android versions of the player input modifiers. On TV devices, key events are caught before
 * child nodes see them. Any key press renews the controls' interaction time. On key release,
 * centre or enter toggles playback and right or left seeks, but only while the controls are
 * hidden. When the controls are visible these keys are passed on to the focused controls. Mouse
 * handling adds nothing here, and the focus request runs its callback once.
 */
package org.cyvolor.talrano.shared.utils.extensions

import android.view.KeyEvent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.key.onPreviewKeyEvent
import org.cyvolor.talrano.shared.utils.ui.VideoPlayerState

actual fun Modifier.playerKeyEvents(playerState: VideoPlayerState): Modifier =
    if (playerState.controls.utils.isTV()) {
        this.onPreviewKeyEvent { keyEvent ->
            val event = keyEvent.nativeKeyEvent
            // Renewing on ACTION_DOWN counts every key, even ones ignored below, and repeated
            // presses from a held key keep the controls active.
            if (event.action == KeyEvent.ACTION_DOWN) {
                playerState.controls.refreshInteractionMillis()
            }

            when (event.action) {
                // Actions fire only on ACTION_UP. Returning true consumes the event, while false
                // lets it reach the focused child.
                KeyEvent.ACTION_UP -> when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER,
                    KeyEvent.KEYCODE_NUMPAD_ENTER,
                    KeyEvent.KEYCODE_ENTER -> {
                        if (!playerState.controls.isControlsVisible) {
                            playerState.togglePlayPause()
                            playerState.controls.showControls()
                            true
                        } else {
                            false
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT -> {
                        if (playerState.controls.isControlsVisible) {
                            false
                        } else {
                            // Steps back by 10 from currentTime, so 25f becomes 15f. No lower
                            // bound is applied here.
                            playerState.seekTo(playerState.currentTime - 10f)
                            true
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT -> {
                        if (playerState.controls.isControlsVisible) {
                            false
                        } else {
                            playerState.seekTo(playerState.currentTime + 10f)
                            true
                        }
                    }

                    else -> false
                }

                else -> false
            }
        }
    } else this

/**
 * Returns the receiver unchanged, so mouse input gets no player handling on Android.
 */
actual fun Modifier.playerMouseEvents(playerState: VideoPlayerState): Modifier = this

actual fun Modifier.playerFocusRequest(onRequest: () -> Unit): Modifier = composed {
    // Keyed on Unit, so onRequest runs once when this enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { onRequest() }
    this
}
