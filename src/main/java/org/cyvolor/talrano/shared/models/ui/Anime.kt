package org.cyvolor.talrano.shared.models.ui

import androidx.paging.PagingData
import kotlin.time.Instant
import kotlinx.coroutines.flow.Flow
import org.cyvolor.talrano.shared.models.ui.list.BasicContent
import org.cyvolor.talrano.shared.models.ui.list.Content
import org.cyvolor.talrano.shared.network.response.AsyncData
import org.cyvolor.talrano.shared.utils.ResourceText
import org.cyvolor.talrano.shared.utils.enums.Kind
import org.cyvolor.talrano.shared.utils.enums.VideoKind
import org.jetbrains.compose.resources.StringResource

data class Anime(
    val airedDate: String?,
    val characters: List<BasicContent>,
    val mainCharacters: List<BasicContent>,
    val chronology: List<Content>,
    val comments: Flow<PagingData<Comment>>,
    val description: String,
    val duration: ResourceText?,
    val episodes: String,
    val fandubbers: List<String>,
    val fansubbers: List<String>,
    val favoured: AsyncData<Boolean>,
    val franchise: String,
    val franchiseRelations: List<FranchiseItem>,
    val genres: List<Genre>?,
    val id: String,
    val kind: StringResource,
    val license: String,
    val licensors: List<String>,
    val links: List<Link>,
    val nextEpisode: String?,
    val origin: StringResource,
    val personRoles: List<BasicContent>,
    val authors: List<BasicContent>,
    val image: String,
    val rating: StringResource,
    val related: List<Related>,
    val releasedDate: String?,
    val reviews: Flow<PagingData<Review>>,
    val score: String,
    val screenshots: List<String>,
    val similar: List<Content>,
    // First: score statistics, second: watch-status statistics.
    val statistics: Pair<Statistics?, Statistics?>,
    val status: StringResource,
    val studio: Studio?,
    val title: String,
    val userRate: AsyncData<UserRate?>,
    val url: String,
    // The first three videos; videoMap groups all of them by VideoKind.
    val videos: List<Video>,
    val videoMap: Map<VideoKind, List<Video>>
)

data class UserRate(
    val id: Long,
    val targetId: String,
    val title: String,
    val poster: String,
    val kind: Kind,
    val kindStringId: StringResource,
    val score: Int,
    val scoreText: String,
    val status: String,
    val text: String?,
    val episodes: Int,
    val episodesSorting: Int,
    val episodeText: String,
    val originalLanguage: String = "",
    val maxChapters: String = "",
    val volumes: Int,
    val chapters: Int,
    val rewatches: Int,
    val isRewatched: Boolean,
    val createdAt: Instant,
    val updatedAt: Instant
)

data class Video(val url: String, val imageUrl: String, val kind: String, val name: String?)

data class Studio(val id: String, val name: String, val imageUrl: String)

data class Genre(val id: String, val russian: String)

data class Statistics(val total: Int, val map: Map<out ResourceText, String>)

// Element of the review pages; its fields come with the review screen.
class Review

// External link; title is the EXTERNAL_LINK_KINDS name of its kind.
data class Link(val title: String, val url: String)

// Related title; id is the related anime's id (else the relation's), content its card.
data class Related(val id: String, val relation: String, val content: Content?)

// Franchise node; relation is the link from the current title to this one, if any.
data class FranchiseItem(
    val id: String,
    val title: String,
    val poster: String,
    val kind: String,
    val year: Int?,
    val relation: String?
)
