/*
 * Manga models from the API. MangaBasic has the same fields as AnimeBasic, so both go through the
 * same card mapper.
 */
package org.cyvolor.talrano.shared.models.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MangaBasic(
    val id: Long,
    val name: String,
    val russian: String? = null,
    val image: Image = Image(),
    val kind: String? = null,
    val score: String? = null,
    val status: String? = null,
    @SerialName("aired_on") val airedOn: String? = null
)

@Serializable
data class Manga(
    val id: Long,
    val name: String
)
