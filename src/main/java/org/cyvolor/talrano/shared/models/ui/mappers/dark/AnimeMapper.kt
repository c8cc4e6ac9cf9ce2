/*
 * Builds one UI Anime object from the main and extra GraphQL results for a title, together with
 * data the caller loads separately: franchise, similar titles, comment and review paging flows,
 * and a favourite flag. create deduplicates and sorts the videos first, then fills every Anime
 * field in a single constructor call. Missing lists become empty, missing text becomes an empty
 * string, and enum fields are looked up by comparing the raw API value with each entry name,
 * ignoring case. When no entry matches, the first entry is used. The object holds no state, so
 * calls do not affect each other.
 */
package org.cyvolor.talrano.shared.models.ui.mappers.dark

import androidx.paging.PagingData
import kotlin.time.Clock
import kotlinx.coroutines.flow.Flow
import org.cyvolor.talrano.generated.talrano.AnimeExtraQuery
import org.cyvolor.talrano.generated.talrano.AnimeMainQuery
import org.cyvolor.talrano.shared.models.data.AnimeBasic
import org.cyvolor.talrano.shared.models.data.Franchise
import org.cyvolor.talrano.shared.models.ui.Anime
import org.cyvolor.talrano.shared.models.ui.Comment
import org.cyvolor.talrano.shared.models.ui.Genre
import org.cyvolor.talrano.shared.models.ui.Review
import org.cyvolor.talrano.shared.models.ui.Statistics
import org.cyvolor.talrano.shared.models.ui.Studio
import org.cyvolor.talrano.shared.models.ui.UserRate
import org.cyvolor.talrano.shared.models.ui.Video
import org.cyvolor.talrano.shared.models.ui.list.Content
import org.cyvolor.talrano.shared.models.ui.mappers.mapper
import org.cyvolor.talrano.shared.models.ui.mappers.toBasicContent
import org.cyvolor.talrano.shared.models.ui.mappers.toContent
import org.cyvolor.talrano.shared.models.ui.mappers.toMappedList
import org.cyvolor.talrano.shared.network.response.AsyncData
import org.cyvolor.talrano.shared.utils.EXTERNAL_LINK_KINDS
import org.cyvolor.talrano.shared.utils.ROLES_RUSSIAN
import org.cyvolor.talrano.shared.utils.ResourceText
import org.cyvolor.talrano.shared.utils.enums.Kind
import org.cyvolor.talrano.shared.utils.enums.LinkedType
import org.cyvolor.talrano.shared.utils.enums.Origin
import org.cyvolor.talrano.shared.utils.enums.Rating
import org.cyvolor.talrano.shared.utils.enums.Status
import org.cyvolor.talrano.shared.utils.enums.VideoKind
import org.cyvolor.talrano.shared.utils.fromHtml
import org.cyvolor.talrano.shared.utils.ui.Formatter
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.text_minutes_short
import talrano.composeapp.generated.resources.text_unknown

/**
 * Stateless, so create can be called from any caller. Its only side effects are reading the system
 * clock for the user rate timestamps and the formatting done by Formatter.
 */
object AnimeMapper {

    /**
     * The comment and review flows are passed through unchanged. The favourite flag and the user
     * rate are wrapped in AsyncData.Success, so they reach the UI as values that are already
     * loaded, not as pending requests.
     */
    fun create(
        main: AnimeMainQuery.Data.Anime,
        extra: AnimeExtraQuery.Data.Anime,
        franchise: Franchise,
        similar: List<AnimeBasic>,
        comments: Flow<PagingData<Comment>>,
        reviews: Flow<PagingData<Review>>,
        favoured: Boolean
    ): Anime {
        // Duplicates by URL are dropped before sorting, and distinctBy keeps the first one. The
        // sort by raw kind string is stable, so the videos argument takes the first three.
        val videos = main.videos.distinctBy { it.url }
            .sortedBy { it.kind.rawValue }
            .map {
                // The kind is kept as its raw string, so the grouping below can match it against
                // each VideoKind's kinds. A video matching no set appears in no group, though it
                // can still be among the first three.
                Video(
                    url = it.url,
                    imageUrl = "https:" + it.imageUrl,
                    kind = it.kind.rawValue,
                    name = it.name
                )
            }

        // characters and mainCharacters both come from the same characterRoles list; the second
        // keeps only roles whose rolesRu contains the literal "Main". genres stays null when the
        // API sends none, unlike most other lists here. videoMap groups the sorted videos by every
        // VideoKind and then drops empty groups. A video whose raw kind appears in the kind sets
        // of two VideoKinds is listed under both.
        return Anime(
            airedDate = Formatter.convertDate(main.airedOn?.date, false),
            characters = extra.characterRoles.orEmpty().map { it.toBasicContent() },
            mainCharacters = extra.characterRoles.orEmpty().filter { it.rolesRu.contains("Main") }
                .map { it.toBasicContent() },
            chronology = extra.chronology?.map {

                // The chronology title falls back to the original name when the Russian name is
                // null or empty. A missing poster becomes an empty string. An unmatched kind or
                // status falls back to the first enum entry. The score is converted only when
                // present and otherwise stays null. For example, a raw status of "ongoing" matches
                // Status.ONGOING whatever its letter case.
                Content(
                    id = it.id,
                    title = it.russian?.takeIf { name -> name.isNotEmpty() } ?: it.name,
                    poster = it.poster?.mainUrl ?: "",
                    kind = Kind.entries.find { kind ->
                        kind.name.equals(
                            it.kind?.rawValue,
                            true
                        )
                    } ?: Kind.entries.first(),
                    status = Status.entries.find { status ->
                        status.name.equals(it.status?.rawValue, true)
                    } ?: Status.entries.first(),
                    season = Formatter.getSeason(it.airedOn?.date, it.kind?.rawValue),
                    score = if (it.score != null) Formatter.convertScore(it.score) else null
                )
            }.orEmpty(),
            comments = comments,
            description = main.descriptionHtml.fromHtml(),
            duration = main.duration?.takeIf { it != 0 }?.let { duration ->
                ResourceText.MultiString(
                    listOf(
                        ResourceText.StaticString("$duration "),
                        ResourceText.StringResource(
                            Res.string.text_minutes_short
                        )
                    )
                )
            },
            // Unknown statuses fall back to the first entry
            episodes = when (Status.entries.find { it.name.equals(main.status?.rawValue, true) }
                ?: Status.entries.first()) {
                // For a title that is still airing, the aired count is shown next to the total,
                // and the total is formatted by getFullEpisodes. For example, 5 aired episodes
                // gives "5 / " followed by whatever getFullEpisodes returns for main.episodes.
                Status.ONGOING -> "${main.episodesAired} / ${
                    Formatter.getFullEpisodes(
                        main.episodes
                    )
                }"

                // A released title shows its total twice, so 12 episodes gives "12 / 12". Every
                // other status, including the fallback first entry when it is neither ONGOING nor
                // RELEASED, shows the raw aired and total counts, such as "0 / 24".
                Status.RELEASED -> "${main.episodes} / ${main.episodes}"
                else -> "${main.episodesAired} / ${main.episodes}"
            },
            fandubbers = main.fandubbers.sorted(),
            fansubbers = main.fansubbers.sorted(),
            favoured = AsyncData.Success(favoured),
            franchise = main.franchise.orEmpty(),
            franchiseRelations = franchise.toMappedList(),
            genres = main.genres?.map { Genre(it.id, it.russian) },
            id = main.id,
            kind = Kind.entries.find { it.name.equals(main.kind?.rawValue, true) }
                ?.title ?: Kind.entries.first().title,
            license = main.licenseNameRu.orEmpty(),
            licensors = main.licensors.orEmpty(),
            links = main.externalLinks.orEmpty().filter {
                // Only links whose raw kind is a key of EXTERNAL_LINK_KINDS are kept, and the
                // filter runs before mapping, so mapper is never called on any other link kind.
                EXTERNAL_LINK_KINDS.containsKey(it.kind.rawValue)
            }.map {
                // Each remaining external link is converted by its own mapper extension. Related
                // entries below are also mapped first and then deduplicated by id.
                it.mapper()
            },
            nextEpisode = Formatter.getNextEpisode(main.nextEpisodeAt),
            origin = Origin.entries.find { it.name.equals(main.origin?.rawValue, true) }
                ?.title ?: Origin.entries.first().title,
            personRoles = extra.personRoles.orEmpty().map { it.toContent() },
            authors = extra.personRoles.orEmpty()
                .filter { roles ->
                    roles.rolesRu.any { it in ROLES_RUSSIAN }
                }.map { it.toContent() },
            image = Formatter.replaceMissingAnimePoster(main.poster?.originalUrl, main.id),
            rating = Rating.entries.find { it.name.equals(main.rating?.rawValue, true) }
                ?.title ?: Rating.entries.first().title,
            related = extra.related.orEmpty()
                .map { it.mapper() }.distinctBy { it.id },
            releasedDate = Formatter.convertDate(main.releasedOn?.date, false),
            reviews = reviews,
            score = Formatter.convertScore(main.score),
            screenshots = main.screenshots.map { it.originalUrl },
            similar = similar.map { it.toContent() },
            statistics = Pair(
                extra.scoresStats?.let { scoreStats ->
                    val total = scoreStats.sumOf { it.count }
                    // The total sums every bucket, while the map keeps only buckets with a
                    // positive count. For example, counts of 3 for score 10, 0 for score 9 and 2
                    // for score 8 give a total of 5 and the entries "10" → "3" and "8" → "2". Both
                    // keys and counts become strings for display.
                    val statistics = scoreStats
                        .filter { it.count > 0 }.associate { scoreStat ->
                            ResourceText.StaticString(
                                scoreStat.score.toString()
                            ) to scoreStat.count.toString()
                        }

                    // When scoresStats is null, the whole first half of the pair is null rather
                    // than an empty Statistics.
                    Statistics(total, statistics)
                },
                extra.statusesStats?.let { statusStats ->
                    val total = statusStats.sumOf { it.count }
                    // Status buckets are keyed by the string resource that getWatchStatus picks
                    // for the raw status, using the anime wording, so the UI shows a localized
                    // label instead of the API value.
                    val statistics = statusStats.filter { it.count > 0 }
                        .associate { statusStat ->
                            ResourceText.StringResource(
                                Formatter.getWatchStatus(
                                    statusStat.status.rawValue,
                                    LinkedType.ANIME
                                )
                            ) to statusStat.count.toString()
                        }

                    // The pair keeps its order: score statistics come first and watch-status
                    // statistics second. Either half can be null on its own.
                    Statistics(total, statistics)
                }
            ),
            status = (Status.entries.find { it.name.equals(main.status?.rawValue, true) }
                ?: Status.entries.first()).animeTitle ?: Res.string.text_unknown,
            studio = main.studios.firstOrNull()?.let {
                // Only the first studio is used. Any further studios are ignored, and a missing
                // studio image becomes an empty string.
                Studio(it.id, it.name, it.imageUrl.orEmpty())
            },
            title = main.russian?.let { "$it / ${main.name}" } ?: main.name,
            userRate = AsyncData.Success(main.userRate?.let { userRate ->
                UserRate(
                    id = userRate.id.toLong(),
                    targetId = main.id,
                    title = main.russian ?: main.name,
                    poster = main.poster?.originalUrl.orEmpty(),
                    kind = Kind.entries.find {
                        // Unknown or null kinds fall back to the first Kind, the same lookup used
                        // for kindStringId below.
                        it.name.equals(
                            main.kind?.rawValue,
                            true
                        )
                    } ?: Kind.entries.first(),
                    kindStringId = Kind.entries.find {
                        // kindStringId repeats the kind lookup above but takes the entry's title.
                        // In the user rate, a score of 0 is shown as "-". isRewatched is true as
                        // soon as rewatches is above zero. createdAt and updatedAt record the time
                        // of mapping, not the server's times. The user rate title uses the Russian
                        // name alone when present, while the Anime title joins it with the
                        // original name, so "X" and "Y" give "X / Y".
                        it.name.equals(
                            main.kind?.rawValue,
                            true
                        )
                    }?.title ?: Kind.entries.first().title,
                    score = userRate.score,
                    scoreText = if (userRate.score == 0) "-" else "${userRate.score}",
                    status = userRate.status.rawValue,
                    text = userRate.text,
                    episodes = userRate.episodes,
                    episodesSorting = 0,
                    maxChapters = "",
                    episodeText = Formatter.getFullEpisodes(
                        main.episodes,
                        main.status?.rawValue
                    ),
                    volumes = userRate.volumes,
                    chapters = userRate.chapters,
                    rewatches = userRate.rewatches,
                    isRewatched = userRate.rewatches > 0,
                    createdAt = Clock.System.now(),
                    updatedAt = Clock.System.now()
                )
            }),
            url = main.url,
            videos = videos.take(3),
            videoMap = VideoKind.entries.associateWith { kind ->
                videos.filter { it.kind in kind.kinds }
            }.filterValues { it.isNotEmpty() }
        )
    }

}
