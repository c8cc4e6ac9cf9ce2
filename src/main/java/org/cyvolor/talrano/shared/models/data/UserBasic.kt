/*
 * A user as embedded in API answers; avatar and url default to empty.
 */
package org.cyvolor.talrano.shared.models.data

import kotlinx.serialization.Serializable

@Serializable
data class UserBasic(
    val id: Long,
    val nickname: String,
    val avatar: String = "",
    val url: String = ""
)
