/*
 * Events of the rate editor. Counts arrive as typed text, matching the String fields of
 * NewRateState; the score comes as a Score and the status with its LinkedType.
 */
package org.cyvolor.talrano.shared.events

import org.cyvolor.talrano.shared.utils.enums.LinkedType
import org.cyvolor.talrano.shared.utils.enums.Score
import org.cyvolor.talrano.shared.utils.enums.WatchStatus

sealed class RateEvent {
    data class SetStatus(val status: WatchStatus, val type: LinkedType) : RateEvent()
    data class SetEpisodes(val value: String) : RateEvent()
    data class SetChapters(val value: String) : RateEvent()
    data class SetVolumes(val value: String) : RateEvent()
    data class SetScore(val score: Score) : RateEvent()
    data class SetRewatches(val value: String) : RateEvent()
    data class SetText(val value: String) : RateEvent()
}
