/*
 * Turns API and query models into list cards and detail items. AnimeBasic, MangaBasic and query
 * related titles go through one content helper, which picks the title, matches kind and status by
 * name and derives the season. Characters, people and users become BasicContent. Every id becomes
 * a String on the way.
 */
package org.cyvolor.talrano.shared.models.ui.mappers

import androidx.paging.PagingData
import androidx.paging.map
import org.cyvolor.talrano.generated.talrano.AnimeExtraQuery
import org.cyvolor.talrano.generated.talrano.AnimeMainQuery
import org.cyvolor.talrano.shared.models.data.AnimeBasic
import org.cyvolor.talrano.shared.models.data.Franchise
import org.cyvolor.talrano.shared.models.data.MangaBasic
import org.cyvolor.talrano.shared.models.data.UserBasic
import org.cyvolor.talrano.shared.models.ui.FranchiseItem
import org.cyvolor.talrano.shared.models.ui.Link
import org.cyvolor.talrano.shared.models.ui.Related
import org.cyvolor.talrano.shared.models.ui.list.BasicContent
import org.cyvolor.talrano.shared.models.ui.list.Content
import org.cyvolor.talrano.shared.utils.EXTERNAL_LINK_KINDS
import org.cyvolor.talrano.shared.utils.enums.Kind
import org.cyvolor.talrano.shared.utils.enums.Status
import org.cyvolor.talrano.shared.utils.ui.Formatter

// The Russian title when it is set and not empty, else the original one.
private fun title(name: String, russian: String?) = russian?.takeIf { it.isNotEmpty() } ?: name

// Kind and status are matched by name ignoring case; null or unknown values take the first entry.
private fun content(
    id: String,
    name: String,
    russian: String?,
    poster: String,
    kind: String?,
    status: String?,
    airedOn: String?,
    score: String?
) = Content(
    id = id,
    title = title(name, russian),
    poster = poster,
    kind = Kind.entries.find { it.name.equals(kind, true) } ?: Kind.entries.first(),
    season = Formatter.getSeason(airedOn, kind),
    score = score,
    status = Status.entries.find { it.name.equals(status, true) } ?: Status.entries.first()
)

/**
 * Kind, status and score pass through as the server's strings, and image.original becomes the
 * poster.
 */
fun AnimeBasic.toContent(): Content =
    content(id.toString(), name, russian, image.original, kind, status, airedOn, score)

fun MangaBasic.toContent(): Content =
    content(id.toString(), name, russian, image.original, kind, status, airedOn, score)

/**
 * The nickname serves as the title and the avatar as the poster.
 */
fun UserBasic.toContent(): BasicContent = BasicContent(id.toString(), nickname, avatar)

// Manga pages: every item must be a MangaBasic.
fun PagingData<Any>.toContent(): PagingData<BasicContent> = map {
    (it as MangaBasic).run { BasicContent(id.toString(), title(name, russian), image.original) }
}

/**
 * An entity without a poster gets an empty poster string.
 */
private fun AnimeExtraQuery.Data.Anime.Entity.toBasicContent() =
    BasicContent(id, title(name, russian), poster?.mainUrl.orEmpty())

fun AnimeExtraQuery.Data.Anime.CharacterRole.toBasicContent(): BasicContent =
    character.toBasicContent()

/**
 * Like CharacterRole: the roles are dropped and only the person becomes a card.
 */
fun AnimeExtraQuery.Data.Anime.PersonRole.toContent(): BasicContent = person.toBasicContent()

/**
 * A kind missing from EXTERNAL_LINK_KINDS keeps its raw value, such as official_site, as the
 * title.
 */
fun AnimeMainQuery.Data.Anime.ExternalLink.mapper(): Link =
    Link(EXTERNAL_LINK_KINDS[kind.rawValue] ?: kind.rawValue, url)

/**
 * When the related anime is null, the relation's own id is used and content is null.
 */
fun AnimeExtraQuery.Data.Anime.Related.mapper(): Related = Related(
    id = anime?.id ?: id,
    relation = relationText,
    content = anime?.run {
        // Kind and status are passed as raw values, so content matches them against Kind and
        // Status names ignoring case. A null score stays null; otherwise it goes through
        // Formatter.convertScore.
        content(
            id, name, russian, poster?.mainUrl.orEmpty(), kind?.rawValue, status?.rawValue,
            airedOn?.date, score?.let { Formatter.convertScore(it) }
        )
    }
)

/**
 * Produces one item per node, in node order, titled by the node's name. relation is set only for a
 * direct link from currentId to that node. For example, with currentId 1 and a single link 1→2
 * "sequel", node 2 gets "sequel", while node 1 and a node linked only from 2 get null.
 */
fun Franchise.toMappedList(): List<FranchiseItem> = nodes.map { node ->
    FranchiseItem(
        id = node.id.toString(),
        title = node.name,
        poster = node.imageUrl,
        kind = node.kind,
        year = node.year,
        relation = links.find { it.sourceId == currentId && it.targetId == node.id }?.relation
    )
}
