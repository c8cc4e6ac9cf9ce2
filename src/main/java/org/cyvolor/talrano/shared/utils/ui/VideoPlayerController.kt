/*
 * Drives a Media3 ExoPlayer from a shared VideoPlayerState and writes playback results back into
 * that same state. loadVideo builds a media item from the state's URL, headers and subtitle
 * tracks, then prepares the player. The quality, audio and subtitle setters rewrite the player's
 * track selection parameters using the groups in currentTracks. Because of this, they only find
 * something to select once the player has reported tracks. The inner listener feeds loading, end
 * of video, errors, cue text, available qualities and track changes back into the state.
 */
package org.cyvolor.talrano.shared.utils.ui

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.text.CueGroup
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import org.cyvolor.talrano.shared.models.ui.SubtitleTrack

class VideoPlayerController internal constructor(
    private val context: Context,
    private val state: VideoPlayerState
) {
    /**
     * The player is built from the application context rather than the given context, and the
     * listener is attached before any media is set.
     */
    val exoPlayer: ExoPlayer = ExoPlayer.Builder(context.applicationContext)
        .build()
        .apply {
            addListener(PlayerEventListener())
        }

    internal fun loadVideo() {
        // loadVideo does nothing while state.url is null. The whole headers map is sent with every
        // request, and its User-Agent entry also becomes the factory's user agent.
        state.url?.let { url ->
            val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                .setUserAgent(state.headers["User-Agent"])
                .setDefaultRequestProperties(state.headers)
                .setAllowCrossProtocolRedirects(true)
            // The subtitle MIME type is picked from the URL's file extension. For example, a track
            // at a path ending in en.srt gets APPLICATION_SUBRIP, and any extension not listed
            // gets TEXT_UNKNOWN.
            val subtitleConfigurations = state.subtitles.map { track: SubtitleTrack ->
                val fileType = MimeTypeMap.getFileExtensionFromUrl(track.url)
                val mimeType = when (fileType) {
                    "vtt" -> MimeTypes.TEXT_VTT
                    "srt" -> MimeTypes.APPLICATION_SUBRIP
                    "ass", "ssa" -> MimeTypes.TEXT_SSA
                    "ttml", "xml" -> MimeTypes.APPLICATION_TTML
                    else -> MimeTypes.TEXT_UNKNOWN
                }
                // Every subtitle gets the default selection flag and its track name as label;
                // setSubtitleTrack later finds text groups by matching this label.
                MediaItem.SubtitleConfiguration.Builder(Uri.parse(track.url))
                    .setMimeType(mimeType)
                    .setLabel(track.name)
                    .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                    .build()
            }
            val mediaItem = MediaItem.Builder().setUri(url).setSubtitleConfigurations(subtitleConfigurations).build()
            // Giving the media source factory the HTTP factory above makes the headers apply to
            // the requests made through this source.
            val mediaSourceFactory =
                DefaultMediaSourceFactory(context).setDataSourceFactory(httpDataSourceFactory)
            val videoSource = mediaSourceFactory.createMediaSource(mediaItem)
            exoPlayer.setMediaSource(videoSource)
            exoPlayer.prepare()
            // Playback starts on its own only if state.isPlaying is already true; otherwise the
            // player is prepared but stays paused.
            exoPlayer.playWhenReady = state.isPlaying
        }
    }

    /**
     * Takes the first video track, in group order, whose height equals quality. For example, 720
     * picks a 1280x720 rendition. If no track matches, the current selection is left unchanged.
     */
    internal fun setQuality(quality: Int) {
        // 1. Находим подходящий трек по качеству
        val trackToSelect = exoPlayer.currentTracks.groups
            .asSequence()
            .filter { it.type == C.TRACK_TYPE_VIDEO }
            .firstNotNullOfOrNull { group ->
                // 2. Для каждой группы находим индекс трека с нужным качеством
                (0 until group.length)
                    .firstOrNull { trackIndex ->
                        group.getTrackFormat(trackIndex).height == quality
                    }
                    ?.let { trackIndex ->
                        TrackSelectionOverride(group.mediaTrackGroup, trackIndex)
                    }
            }

        // 3. Если нашли трек - применяем
        trackToSelect?.let {
            // setOverrideForType replaces any earlier video override, so only the newest quality
            // choice applies.
            exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters
                .buildUpon()
                .setOverrideForType(it)
                .build()
        }
    }

    /**
     * audioTrackIndex counts audio groups, not tracks: 1 means the second audio group, and the
     * first track of that group is the one chosen. An index out of range changes nothing.
     */
    internal fun setAudioTrack(audioTrackIndex: Int) {
        exoPlayer.currentTracks.groups.asSequence()
            .filter { group ->
                group.type == C.TRACK_TYPE_AUDIO
            }
            .elementAtOrNull(audioTrackIndex)
            ?.let { group ->
                exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters
                    .buildUpon()
                    .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup,0))
                    .build()
            }
    }

    /**
     * Old text overrides are always cleared first. With no selected label, text tracks are
     * disabled. Otherwise text is enabled, and a group is forced only if its first track carries
     * the selected label.
     */
    internal fun setSubtitleTrack() {
        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters
            .buildUpon()
            .let { builder ->
                builder.clearOverridesOfType(C.TRACK_TYPE_TEXT)
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, state.selectedSubtitlesTrack == null)
                // If no text group matches the label, text stays enabled with no override, which
                // leaves the choice to the player.
                state.selectedSubtitlesTrack?.let {
                    exoPlayer.currentTracks.groups
                        .firstOrNull { group ->
                            group.type == C.TRACK_TYPE_TEXT &&
                                    group.getTrackFormat(0).label == it
                        }
                        ?.let { group ->
                            builder.setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup,0))
                        }
                }
                // The builder must be returned from let, because build() is called on the result
                // of let.
                builder
            }.build()
    }

    private inner class PlayerEventListener : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            // loading is true only while buffering; every other state, including READY and ENDED,
            // clears it.
            state.loading = playbackState == Player.STATE_BUFFERING
            // Reaching the end marks the video ended and not playing; nothing in this listener
            // resets videoEnded.
            if (playbackState == Player.STATE_ENDED) {
                state.videoEnded = true
                state.isPlaying = false
            }
        }

        /**
         * On any playback error, loading is cleared and the state moves on via playNext; the error
         * itself is not kept.
         */
        override fun onPlayerError(error: PlaybackException) {
            state.loading = false
            state.playNext()
        }

        override fun onCues(cueGroup: CueGroup) {
            // Only the text of each cue is kept, and cues whose text is null are dropped.
            state.currentCues = cueGroup.cues.mapNotNull { it.text }
        }

        override fun onTracksChanged(tracks: Tracks) {
            // The quality list is rebuilt only for URLs containing .m3u8 or .mpd, in any letter
            // case.
            val isHlsOrDash = state.url?.let {
                it.contains(".m3u8", true) || it.contains(".mpd", true)
            } == true

            if (isHlsOrDash) {
                // All video heights are merged across groups. For example, 720, 1080, 720 and 0
                // become [1080, 720]. An empty result keeps the previous list.
                tracks.groups.asSequence()
                    .filter { it.type == C.TRACK_TYPE_VIDEO }
                    .flatMap { group ->
                        (0 until group.length).map { track ->
                            group.getTrackFormat(track).height
                        }
                    }
                    .filter { it > 0 }
                    .distinct()
                    .sortedDescending()
                    .toList()
                    .takeIf { it.isNotEmpty() }
                    ?.let { newQuality ->
                        state.qualityList = newQuality
                    }
            }

            // currentQuality follows the height of the first selected video track, and it is
            // written only when that height differs.
            tracks.groups.asSequence()
                .filter { it.type == C.TRACK_TYPE_VIDEO }
                .firstNotNullOfOrNull { group ->
                    (0 until group.length).firstOrNull { group.isTrackSelected(it) }
                        ?.let { group.getTrackFormat(it).height }
                }?.let {
                    if (it != state.currentQuality) {
                        state.currentQuality = it
                    }
                }
            // The counter is bumped on every track change, even when no other field changed.
            state.tracksRevision++
        }
    }
}
