/*
 * Exercises the video player against a real Media3 ExoPlayer under Robolectric. It covers the
 * VideoPlayer composable with its state, VideoPlayerController on its own, and D-pad handling from
 * playerKeyEvents. The first test points the player at a local HTTP server that answers with a
 * non-video body, and expects one PlayNext event once the load fails. The second builds a media
 * item directly, then feeds tracks and a playback state to the listener the controller registered,
 * which is found by reflection.
 */
package org.cyvolor.talrano.shared.utils.ui

import android.os.Looper.getMainLooper
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.cyvolor.talrano.shared.events.PlayerEvent
import org.cyvolor.talrano.shared.models.ui.SubtitleTrack
import org.cyvolor.talrano.shared.utils.extensions.playerKeyEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun playerLoadsUrlWithHeadersAndMovesOnAfterError() {
        // Copy-on-write lists, since the server handler and the player's callbacks may add to them
        // off the test thread.
        val requests = CopyOnWriteArrayList<String>()
        // Port 0 lets the system pick a free port. The handler records each request's path and
        // X-Token header, then sends a 200 reply whose body can't be parsed as video.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                requests += "${exchange.requestURI.path} ${exchange.requestHeaders.getFirst("X-Token")}"
                val body = "not a video".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        val base = "http://127.0.0.1:${server.address.port}"
        val events = CopyOnWriteArrayList<PlayerEvent>()
        lateinit var state: VideoPlayerState
        rule.setContent {
            state = rememberVideoPlayerState { events += it }
            VideoPlayer(state = state)
        }
        rule.runOnIdle {
            // Both assignments run on the UI thread after the first composition. The server log
            // later shows that the token reached the request.
            state.headers = mapOf("X-Token" to "t1")
            state.url = "$base/video.mp4"
        }
        // ExoPlayer's playback thread waits on the shadowed clock, so time is moved on.
        rule.waitUntil(10_000) {
            // Each poll advances the paused main looper by 50 ms, for up to 10 seconds.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
            events.isNotEmpty()
        }
        server.stop(0)
        // Exactly one event is expected: the failed load moved on to the next item and cleared the
        // loading flag.
        assertEquals(listOf(PlayerEvent.PlayNext), events)
        assertFalse(state.loading)
        assertTrue("/video.mp4 t1" in requests)
    }

    @Test
    fun controllerBuildsSubtitlesAndFollowsPlayerEvents() {
        val state = VideoPlayerState().apply {
            url = "http://127.0.0.1:9/master.m3u8"
            subtitles = listOf(SubtitleTrack("http://h/ru.vtt", "RU"), SubtitleTrack("http://h/en.srt", "EN"))
        }
        val controller = VideoPlayerController(RuntimeEnvironment.getApplication(), state)
        controller.loadVideo()
        // The subtitle type follows the file extension (vtt gives WebVTT, srt gives SubRip), in
        // list order with the labels kept.
        val configurations = controller.exoPlayer.currentMediaItem!!.localConfiguration!!.subtitleConfigurations
        assertEquals(
            listOf(MimeTypes.TEXT_VTT to "RU", MimeTypes.APPLICATION_SUBRIP to "EN"),
            configurations.map { it.mimeType to it.label }
        )

        val listener = controller.exoPlayer.controllerListener()
        fun video(id: String, height: Int) =
            Format.Builder().setId(id).setSampleMimeType(MimeTypes.VIDEO_H264).setHeight(height).build()
        // Heights are 720, 1080, 720 and unknown, and only the 1080 track is selected. The quality
        // list drops the duplicate and the unknown height and puts 1080 before 720. The current
        // quality comes from the selected track.
        val group = TrackGroup(video("a", 720), video("b", 1080), video("c", 720), video("d", Format.NO_VALUE))
        listener.onTracksChanged(
            Tracks(listOf(Tracks.Group(group, true, IntArray(4) { C.FORMAT_HANDLED }, booleanArrayOf(false, true, false, false))))
        )
        assertEquals(listOf(1080, 720), state.qualityList)
        assertEquals(1080, state.currentQuality)

        listener.onPlaybackStateChanged(Player.STATE_ENDED)
        assertTrue(state.videoEnded)
        assertFalse(state.isPlaying)
        // No composable owns this player, so the test releases it.
        controller.exoPlayer.release()
    }

    @Test
    @Config(qualifiers = "television")
    fun tvKeysSeekWhileControlsAreHiddenAndCentreTogglesPlay() {
        val state = VideoPlayerState()
        rule.setContent { VideoPlayer(state = state) }
        fun press(key: Key) = rule.onRoot().performKeyInput { pressKey(key) }
        press(Key.DirectionRight)
        press(Key.DirectionRight)
        press(Key.DirectionLeft)
        // Two rights and a left net one step forward, leaving currentTime at 10.
        assertEquals(10f, state.currentTime)
        press(Key.DirectionCenter)
        assertFalse(state.isPlaying)
        assertTrue(state.controls.isControlsVisible)
        // With the controls now shown, left no longer seeks, so the time stays at 10.
        press(Key.DirectionLeft)
        assertEquals(10f, state.currentTime)
    }

    @Test
    fun keysAreLeftAloneOffTv() {
        // Off TV the extension hands back the very Modifier it was called on, which assertSame
        // checks by identity.
        assertSame(Modifier, Modifier.playerKeyEvents(VideoPlayerState()))
    }

    /** The listener VideoPlayerController registered on its player. */
    private fun Player.controllerListener(): Player.Listener {
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        // The player's listener set wraps each listener. single picks the one whose class name
        // starts with the controller's, so an inner or anonymous class of it matches. It fails if
        // there is none or more than one.
        return (field("listeners").field("listeners") as Iterable<*>)
            .map { it!!.field("listener") as Player.Listener }
            .single { it.javaClass.name.startsWith(VideoPlayerController::class.java.name) }
    }
}
