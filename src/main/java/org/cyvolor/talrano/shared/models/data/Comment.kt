/*
 * A comment as the API sends it. toComment shows htmlBody as plain text and falls back to body
 * when htmlBody is absent.
 */
package org.cyvolor.talrano.shared.models.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CommentData(
    val id: Long,
    val body: String = "",
    @SerialName("html_body") val htmlBody: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("is_offtopic") val isOfftopic: Boolean = false,
    val user: UserBasic
)
