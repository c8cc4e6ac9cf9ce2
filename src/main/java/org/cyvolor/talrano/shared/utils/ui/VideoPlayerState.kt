package org.cyvolor.talrano.shared.utils.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.time.TimeSource
import org.cyvolor.talrano.shared.events.PlayerEvent
import org.cyvolor.talrano.shared.models.ui.SubtitleTrack

class VideoPlayerState {
    var eventListener: (PlayerEvent) -> Unit = {}

    var url by mutableStateOf<String?>(null)
    var headers by mutableStateOf(emptyMap<String, String>())
    var subtitles by mutableStateOf(emptyList<SubtitleTrack>())

    var isPlaying by mutableStateOf(true)
    var loading by mutableStateOf(false)
    var videoEnded by mutableStateOf(false)
    var currentCues by mutableStateOf(emptyList<CharSequence>())

    /** Heights offered for HLS/DASH, highest first, and the height now playing. */
    var qualityList by mutableStateOf(emptyList<Int>())
    var currentQuality by mutableIntStateOf(0)
    var tracksRevision by mutableIntStateOf(0)

    /** Choices VideoPlayer applies; null keeps the player's own selection. */
    var selectedQuality by mutableStateOf<Int?>(null)
    var selectedAudioTrack by mutableStateOf<Int?>(null)
    var selectedSubtitlesTrack by mutableStateOf<String?>(null)

    val controls = PlayerControlsState()

    /** Position in seconds and seeking, given by the platform player while it is shown. */
    internal var position: () -> Float = { 0f }
    internal var seek: (Float) -> Unit = {}

    val currentTime: Float
        get() = position()

    fun seekTo(time: Float) = seek(time)

    fun togglePlayPause() {
        isPlaying = !isPlaying
    }

    fun playNext() = eventListener(PlayerEvent.PlayNext)
}

class PlayerControlsState {
    val utils = PlatformUtils

    var isControlsVisible by mutableStateOf(false)
        private set

    /** Time of the last input; VideoPlayer hides the controls a while after it. */
    var lastInteraction by mutableStateOf(TimeSource.Monotonic.markNow())
        private set

    fun showControls() {
        isControlsVisible = true
        refreshInteractionMillis()
    }

    fun hideControls() {
        isControlsVisible = false
    }

    fun refreshInteractionMillis() {
        lastInteraction = TimeSource.Monotonic.markNow()
    }
}

/** Platform facts the player asks for. */
expect object PlatformUtils {
    fun isTV(): Boolean
}
