package org.cyvolor.talrano.shared.utils.extensions

import androidx.compose.ui.Modifier
import org.cyvolor.talrano.shared.utils.ui.VideoPlayerState

/** Remote and keyboard control of the player. */
expect fun Modifier.playerKeyEvents(playerState: VideoPlayerState): Modifier

expect fun Modifier.playerMouseEvents(playerState: VideoPlayerState): Modifier

/** Calls onRequest when the player enters composition. */
expect fun Modifier.playerFocusRequest(onRequest: () -> Unit): Modifier
