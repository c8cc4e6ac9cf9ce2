package org.cyvolor.talrano.shared.models.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MangaBasic(
    val id: Long,
    val name: String,
    val russian: String? = null,
    val image: Image = Image(),
    val url: String = "",
    val kind: String? = null,
    val score: String? = null,
    val status: String? = null,
    val volumes: Int = 0,
    val chapters: Int = 0,
    @SerialName("aired_on") val airedOn: String? = null,
    @SerialName("released_on") val releasedOn: String? = null
)

@Serializable
data class Manga(
    val id: Long,
    val name: String,
    val russian: String? = null,
    val image: Image = Image(),
    val url: String = "",
    val kind: String? = null,
    val score: String? = null,
    val status: String? = null,
    val volumes: Int = 0,
    val chapters: Int = 0,
    @SerialName("aired_on") val airedOn: String? = null,
    @SerialName("released_on") val releasedOn: String? = null,
    val description: String? = null
)
