/*
 * Mail models. A message needs a sender and may link an anime. MailDialog pairs the other user
 * with one message of the conversation.
 */
package org.cyvolor.talrano.shared.models.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MailMessage(
    val id: Long,
    val kind: String = "",
    val read: Boolean = false,
    val body: String = "",
    @SerialName("html_body") val htmlBody: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    val from: UserBasic,
    val linked: AnimeBasic? = null
)

@Serializable
data class MailDialog(
    @SerialName("target_user") val targetUser: UserBasic,
    val message: MailMessage
)
