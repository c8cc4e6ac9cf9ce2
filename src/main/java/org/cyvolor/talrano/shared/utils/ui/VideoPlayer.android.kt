/*
 * Android video surface for a VideoPlayerState, built on a VideoPlayerController and its
 * ExoPlayer. Effects tie the player to the state. A listener tracks the frame aspect, hooks give
 * the state position and seeking, a new url reloads, isPlaying drives playWhenReady, and track
 * choices are applied again on each change. Controls hide after a timeout measured from the last
 * interaction. The box draws the surface, a loading spinner and the current subtitle cues on top.
 */
package org.cyvolor.talrano.shared.utils.ui

import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import kotlinx.coroutines.delay
import org.cyvolor.talrano.shared.utils.extensions.playerFocusRequest
import org.cyvolor.talrano.shared.utils.extensions.playerKeyEvents
import org.cyvolor.talrano.shared.utils.extensions.playerMouseEvents

/**
 * Controls stay visible for four seconds after the last recorded interaction.
 */
private const val CONTROLS_TIMEOUT_MILLIS = 4_000L

/**
 * Shows the state's video. The player is made on entry, reloads when the url changes and is
 * released on exit.
 */
@Composable
fun VideoPlayer(state: VideoPlayerState, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // A new state object gives a new controller. The old controller's DisposableEffect then
    // releases its player.
    val controller = remember(state) { VideoPlayerController(context, state) }
    val player = controller.exoPlayer
    // Starts at 16:9 until the player reports a real frame size.
    var aspectRatio by remember { mutableFloatStateOf(16f / 9f) }
    val focusRequester = remember { FocusRequester() }

    DisposableEffect(controller) {
        val listener = object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                if (videoSize.width > 0 && videoSize.height > 0) {
                    // The pixel ratio corrects non-square pixels. For example, 1440×1080 with
                    // ratio 4/3 gives 1440 × 1.333 / 1080 ≈ 1.78. Zero sizes are ignored so the
                    // ratio never divides by zero.
                    aspectRatio = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height
                }
            }
        }
        player.addListener(listener)
        // Milliseconds become seconds: 65 500 ms reads as 65.5.
        state.position = { player.currentPosition / 1000f }
        // Negative times clamp to zero. For example, 12.5 s seeks to 12 500 ms.
        state.seek = { player.seekTo((it.coerceAtLeast(0f) * 1000).toLong()) }
        // The hooks are reset before release, so the state never reaches a released player.
        onDispose {
            state.position = { 0f }
            state.seek = {}
            player.release()
        }
    }
    LaunchedEffect(controller, state.url) {
        // Each new url starts with videoEnded cleared, so an earlier ending does not carry over.
        state.videoEnded = false
        controller.loadVideo()
    }
    LaunchedEffect(controller, state.isPlaying) {
        player.playWhenReady = state.isPlaying
    }
    // Subtitles are matched by label against the current tracks, so choices are applied again
    // whenever the tracks change.
    LaunchedEffect(
        controller,
        state.tracksRevision,
        state.selectedQuality,
        state.selectedAudioTrack,
        state.selectedSubtitlesTrack
    ) {
        state.selectedQuality?.let(controller::setQuality)
        state.selectedAudioTrack?.let(controller::setAudioTrack)
        controller.setSubtitleTrack()
    }
    val controls = state.controls
    // Keying on lastInteraction restarts the delay on each input, so the four seconds always count
    // from the latest one.
    LaunchedEffect(controls.isControlsVisible, controls.lastInteraction) {
        if (controls.isControlsVisible) {
            delay(CONTROLS_TIMEOUT_MILLIS)
            controls.hideControls()
        }
    }

    // focusRequester comes before focusable, so the focus request lands on this focusable box,
    // which also receives the key events.
    Box(
        modifier = modifier
            .background(Color.Black)
            .playerKeyEvents(state)
            .playerMouseEvents(state)
            .playerFocusRequest { focusRequester.requestFocus() }
            .focusRequester(focusRequester)
            .focusable(),
        contentAlignment = Alignment.Center
    ) {
        // Keyed on the controller, so a new player gets a surface of its own.
        key(controller) {
            AndroidView(
                factory = { SurfaceView(it).also(player::setVideoSurfaceView) },
                modifier = Modifier.aspectRatio(aspectRatio)
            )
        }
        // The spinner is drawn over the surface while loading is true.
        if (state.loading) {
            CircularProgressIndicator()
        }
        // Cues are stacked one per line at the bottom on a translucent black band.
        if (state.currentCues.isNotEmpty()) {
            Text(
                text = state.currentCues.joinToString("\n"),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(16.dp)
                    .background(Color.Black.copy(alpha = 0.6f))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = Color.White,
                textAlign = TextAlign.Center
            )
        }
    }
}
