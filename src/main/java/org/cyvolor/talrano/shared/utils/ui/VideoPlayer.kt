/*
 * Keeps one VideoPlayerState across recompositions and, on every recomposition, points its
 * eventListener at the latest onEvent callback.
 */
package org.cyvolor.talrano.shared.utils.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import org.cyvolor.talrano.shared.events.PlayerEvent

@Composable
fun rememberVideoPlayerState(onEvent: (PlayerEvent) -> Unit): VideoPlayerState {
    val eventListener = rememberUpdatedState(onEvent)
    val playerState = remember { VideoPlayerState() }
    playerState.eventListener = eventListener.value
    return playerState
}
