package org.cyvolor.talrano.shared.models.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of the `calendar` route: the title and when its next episode airs (ISO-8601 with
 * offset).
 */
@Serializable
data class CalendarEntry(
    @SerialName("next_episode_at") val nextEpisodeAt: String,
    val anime: AnimeBasic
)
