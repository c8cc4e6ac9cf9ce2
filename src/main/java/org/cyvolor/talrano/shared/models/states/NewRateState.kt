package org.cyvolor.talrano.shared.models.states

import org.cyvolor.talrano.shared.utils.enums.Score
import org.jetbrains.compose.resources.StringResource

/** Fields of the rate editor; counts stay text as typed. */
data class NewRateState(
    val id: String = "",
    val status: String? = null,
    val statusName: StringResource? = null,
    val episodes: String? = null,
    val chapters: String? = null,
    val volumes: String? = null,
    val score: Score? = null,
    val rewatches: String? = null,
    val text: String? = null
)
