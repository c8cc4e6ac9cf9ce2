/*
 * A title's franchise graph, made of nodes and directed links between them. currentId is the title
 * being viewed, and toMappedList reads only the links whose source is currentId.
 */
package org.cyvolor.talrano.shared.models.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Franchise(
    val links: List<FranchiseLink> = emptyList(),
    val nodes: List<FranchiseNode> = emptyList(),
    @SerialName("current_id") val currentId: Long
)

/**
 * sourceId and targetId are node ids; relation names the link from source to target.
 */
@Serializable
data class FranchiseLink(
    val id: Long,
    @SerialName("source_id") val sourceId: Long,
    @SerialName("target_id") val targetId: Long,
    val relation: String
)

@Serializable
data class FranchiseNode(
    val id: Long,
    val name: String,
    @SerialName("image_url") val imageUrl: String,
    val url: String,
    val year: Int? = null,
    val kind: String,
    val weight: Int
)
