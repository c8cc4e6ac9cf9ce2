/*
 * Builds the single UI-side Anime model for a detail screen from two GraphQL query results plus a
 * franchise, a list of similar titles, paging flows for comments and reviews, and a favourite
 * flag. The one method runs top to bottom, and each commented block derives one field. Missing
 * data mostly falls back to an empty list, an empty string or the first declared enum entry. The
 * final constructor call gathers every field, passing the comment and review flows through as
 * given and wrapping the favourite flag and user rate as already loaded successes. The object
 * holds no state between calls.
 */
package org.cyvolor.talrano.shared.models.ui.mappers

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlin.time.Clock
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

object AnimeMapper {
    /**
     * Several locals below reuse parameter names (favoured, franchise, similar). After each such
     * line the name means the mapped value, not the input.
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
        // Видео
        val videos = main.videos.distinctBy { it.url }.sortedBy { it.kind }
            .map { video ->
                Video(video.url, "https:${video.imageUrl}", video.kind.rawValue, video.name)
            }
        // Статус
        val status = Status.entries.find {
            // The match ignores case, so a raw value "ongoing" finds Status.ONGOING. A null or
            // unknown status becomes the first declared entry, and that entry then picks the
            // episode text branch and the status title below.
            it.name.equals(main.status?.rawValue, ignoreCase = true)
        } ?: Status.entries.first()
        // Главные и все персонажи
        val characters =
            extra.characterRoles?.map { it.toBasicContent() } ?: emptyList()
        // Only roles whose Russian role list contains the exact string "Main" count, and the full
        // character list above keeps them as well.
        val mainCharacters = extra.characterRoles
            ?.filter { "Main" in it.rolesRu }
            ?.map { it.toBasicContent() } ?: emptyList()
        // Дата выхода
        val airedDate = Formatter.convertDate(main.airedOn?.date, false)
        // Хронология
        val chronology = extra.chronology?.map {
            // The title prefers the Russian name unless it is null or empty. A missing poster
            // becomes an empty string. Kind and status use the same first-entry fallback as the
            // top-level fields.
            Content(
                id = it.id,
                title = if (it.russian.isNullOrEmpty()) it.name else it.russian,
                poster = it.poster?.mainUrl ?: "",
                kind = Kind.entries.find { s ->
                    s.name.equals(
                        it.kind?.rawValue,
                        ignoreCase = true
                    )
                } ?: Kind.entries.first(),
                season = Formatter.getSeason(it.airedOn?.date, it.kind?.rawValue),
                score = it.score?.let { score -> Formatter.convertScore(score) },
                status = Status.entries.find { s ->
                    s.name.equals(
                        it.status?.rawValue,
                        ignoreCase = true
                    )
                } ?: Status.entries.first()
            )
        } ?: emptyList()
        // Описание
        val description = main.descriptionHtml.fromHtml()
        // Длительность
        val duration = main.duration?.takeIf { it != 0 }?.let { duration ->
            ResourceText.MultiString(
                listOf(
                    ResourceText.StaticString("$duration "),
                    ResourceText.StringResource(Res.string.text_minutes_short)
                )
            )
        }
        // Количество эпизодов
        val episodes = when (status) {
            // Ongoing titles show episodes aired over the total, with the total passed through
            // Formatter.getFullEpisodes rather than printed raw.
            Status.ONGOING -> "${main.episodesAired} / ${Formatter.getFullEpisodes(main.episodes)}"
            // Released titles show the total twice, for example 24 gives "24 / 24", and
            // episodesAired is ignored.
            Status.RELEASED -> "${main.episodes} / ${main.episodes}"
            else -> "${main.episodesAired} / ${main.episodes}"
        }
        // Фандабберы и фансабберы
        val fandubbers = main.fandubbers.sorted()
        // Both lists are sorted into natural string order, so the shown order does not depend on
        // the order the server returns.
        val fansubbers = main.fansubbers.sorted()
        // Избранное
        val favoured = AsyncData.Success(favoured)
        // Франшиза и связанные аниме
        val franchiseName = main.franchise ?: ""
        // From here on, franchise is the mapped relation list. The franchise name shown comes from
        // main.franchise instead.
        val franchise = franchise.toMappedList()
        // Жанры
        val genres = main.genres?.map { genre ->
            Genre(genre.id, genre.russian)
        }
        // Тип аниме
        val kind = Kind.entries.find { it.name.equals(main.kind?.rawValue, ignoreCase = true) }
            ?: Kind.entries.first()
        // Only the enum's title resource reaches Anime, not the Kind value itself. Origin and
        // rating are handled the same way below.
        val kindStringId = kind.title
        // Лицензия
        val licenseName = main.licenseNameRu ?: ""
        // A null licence name or licensor list becomes empty, so the UI receives non-null values.
        val licensors = main.licensors ?: emptyList()
        // Ссылки
        val externalLinks = main.externalLinks?.filter {
            // Links whose kind is not in EXTERNAL_LINK_KINDS are dropped before mapping.
            it.kind.rawValue in EXTERNAL_LINK_KINDS
        }?.map { it.mapper() } ?: emptyList()
        // Дата следующего эпизода
        val nextEpisode = Formatter.getNextEpisode(main.nextEpisodeAt)
        // Происхождение
        val origin =
            Origin.entries.find { it.name.equals(main.origin?.rawValue, ignoreCase = true) }
                ?: Origin.entries.first()
        val originStringId = origin.title
        // Персоны
        val personRoles = extra.personRoles?.map {
            it.toContent()
        } ?: emptyList()
        // Authors are the people with at least one Russian role listed in ROLES_RUSSIAN, and the
        // same person also stays in personRoles.
        val authors =
            extra.personRoles?.filter { it.rolesRu.any { role -> role in ROLES_RUSSIAN } }
                ?.map { it.toContent() } ?: emptyList()
        // Постер и его отсутствие
        val image = Formatter.replaceMissingAnimePoster(main.poster?.originalUrl, main.id)
        // Возрастной рейтинг
        val rating = Rating.entries.find { it.name.equals(main.rating?.rawValue, true) }
            ?: Rating.entries.first()
        // The positional true here is the ignoreCase argument, the same matching rule as the other
        // enums.
        val ratingStringId = rating.title
        // Связанные аниме
        val related = (extra.related?.map {
            // Duplicates are removed after mapping, by mapped id, and the first occurrence of each
            // id is kept.
            it.mapper()
        } ?: emptyList()).distinctBy { it.id }

        // Дата завершения
        val releasedDate = Formatter.convertDate(main.releasedOn?.date, false)
        // Оценка аниме
        val score = Formatter.convertScore(main.score)
        // Скриншоты
        val screenshots = main.screenshots.map { it.originalUrl }
        // Похожие аниме
        val similar = similar.map { it.toContent() }
        // Статистика
        val scoresStats = extra.scoresStats?.run {
            // The total sums every bucket, but the map keeps only non-zero ones. For example,
            // scores 10→5, 9→0 and 8→3 give a total of 8 and the entries "10"→"5" and "8"→"3".
            Statistics(sumOf { it.count },
                filter { it.count > 0 }.associate { stat ->
                    ResourceText.StaticString(stat.score.toString()) to stat.count.toString()
                }
            )
        }
        val statusesStats = extra.statusesStats?.run {
            // Here the key is the string resource for the watch status of each bucket. Zero counts
            // are filtered out in the same way while still adding to the total.
            Statistics(sumOf { it.count },
                filter { it.count > 0 }.associate { stat ->
                    ResourceText.StringResource(
                        Formatter.getWatchStatus(stat.status.rawValue, LinkedType.ANIME)
                    ) to stat.count.toString()
                }
            )
        }
        // Either half is null when the extra query has no list for it.
        val statistics = Pair(scoresStats, statusesStats)
        // Заголовок статуса
        val animeTitle = status.animeTitle ?: Res.string.text_unknown
        // Студия
        val studio = main.studios.firstOrNull()?.let { studio ->
            Studio(
                id = studio.id,
                name = studio.name,
                imageUrl = studio.imageUrl ?: ""
            )
        }
        // Заголовок аниме
        val title =
            main.russian?.let { "$it / ${main.name}" } ?: main.name
        // Рейт
        val rate = AsyncData.Success(main.userRate?.run {
            // Inside run, episodes, status and score are written with this because the locals of
            // the same names would otherwise win over the receiver's members. Both timestamps are
            // set to the mapping time. A score of 0 becomes "-". A missing user rate still yields
            // Success(null).
            UserRate(
                chapters = chapters,
                episodes = this.episodes,
                id = id.toLong(),
                episodesSorting = 0,
                text = text,
                title = main.russian ?: main.name,
                rewatches = rewatches,
                volumes = volumes,
                originalLanguage = "",
                kind = kind,
                createdAt = Clock.System.now(),
                updatedAt = Clock.System.now(),
                kindStringId = kind.title,
                isRewatched = rewatches > 0,
                poster = main.poster?.originalUrl ?: "",
                status = this.status.rawValue,
                score = this.score,
                scoreText = if (this.score != 0) this.score.toString() else "-",
                targetId = main.id,
                episodeText = Formatter.getFullEpisodes(main.episodes, main.status?.rawValue)
            )
        })

        // The videos list passed here is cut to the first three after sorting by kind. The
        // videoMap groups all videos by VideoKind and drops kinds with no videos, so a video whose
        // kind sits in several groups appears in each.
        return Anime(
            airedDate = airedDate,
            characters = characters,
            mainCharacters = mainCharacters,
            chronology = chronology,
            comments = comments,
            description = description,
            duration = duration,
            episodes = episodes,
            fandubbers = fandubbers,
            fansubbers = fansubbers,
            favoured = favoured,
            franchise = franchiseName,
            franchiseRelations = franchise,
            genres = genres,
            id = main.id,
            kind = kindStringId,
            license = licenseName,
            licensors = licensors,
            links = externalLinks,
            nextEpisode = nextEpisode,
            origin = originStringId,
            personRoles = personRoles,
            authors = authors,
            image = image,
            rating = ratingStringId,
            related = related,
            releasedDate = releasedDate,
            reviews = reviews,
            score = score,
            screenshots = screenshots,
            similar = similar,
            statistics = statistics,
            status = animeTitle,
            studio = studio,
            title = title,
            userRate = rate,
            url = main.url,
            videos = videos.take(3),
            videoMap = VideoKind.entries.associateWith { videoKind ->
                videos.filter { it.kind in videoKind.kinds }
            }.filterValues { it.isNotEmpty() }
        )
    }
}
