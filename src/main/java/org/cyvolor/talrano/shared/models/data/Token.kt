package org.cyvolor.talrano.shared.models.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The answer of the OAuth token route. */
@Serializable
data class Token(@SerialName("access_token") val accessToken: String)
