/*
 * Review pages from the API. A page without has_next_page reads as the last one, and without
 * reviews it reads as empty.
 */
package org.cyvolor.talrano.shared.models.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One page of a title's reviews. */
@Serializable
data class Review(
    val page: Int,
    @SerialName("has_next_page") val hasNextPage: Boolean = false,
    val reviews: List<ReviewEntry> = emptyList()
)

@Serializable
data class ReviewEntry(
    val id: Long,
    val body: String,
    val user: UserBasic,
    @SerialName("created_at") val createdAt: String
)
