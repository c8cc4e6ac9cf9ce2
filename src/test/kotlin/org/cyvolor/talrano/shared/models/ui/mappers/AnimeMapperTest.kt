/*
 * Feeds the same fixed query data to AnimeMapper and to the dark AnimeMapper, checks that both
 * produce equal Anime objects, then checks fields the mapping derives. both() runs the two
 * mappers, pins the user rate's time stamps before comparing, and returns the first result. One
 * test uses a fully filled input and one uses a bare input with an empty Extra.
 */
package org.cyvolor.talrano.shared.models.ui.mappers

import androidx.paging.PagingData
import kotlin.time.Instant
import kotlinx.coroutines.flow.emptyFlow
import org.cyvolor.talrano.generated.talrano.AnimeExtraQuery.Data.Anime as Extra
import org.cyvolor.talrano.generated.talrano.AnimeMainQuery.Data.Anime as Main
import org.cyvolor.talrano.generated.talrano.type.*
import org.cyvolor.talrano.shared.models.data.AnimeBasic
import org.cyvolor.talrano.shared.models.data.Franchise
import org.cyvolor.talrano.shared.models.data.FranchiseLink
import org.cyvolor.talrano.shared.models.data.FranchiseNode
import org.cyvolor.talrano.shared.models.ui.Anime
import org.cyvolor.talrano.shared.models.ui.Comment
import org.cyvolor.talrano.shared.models.ui.Review
import org.cyvolor.talrano.shared.models.ui.Statistics
import org.cyvolor.talrano.shared.network.response.AsyncData
import org.cyvolor.talrano.shared.utils.ResourceText.StaticString
import org.cyvolor.talrano.shared.utils.enums.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.cyvolor.talrano.shared.models.ui.mappers.dark.AnimeMapper as DarkAnimeMapper

@RunWith(RobolectricTestRunner::class)
class AnimeMapperTest {
    private val next = Extra.Chronology("8", "Orbit II", kind = AnimeKindEnum.tv)
    private val main = Main(
        id = "7", name = "Orbit", russian = "Орбита",
        kind = AnimeKindEnum.tv_special, status = AnimeStatusEnum.released,
        origin = AnimeOriginEnum.visual_novel, rating = AnimeRatingEnum.rx,
        episodes = 12, episodesAired = 3, duration = 24, airedOn = Main.Date("2024-04-05"),
        fandubbers = listOf("b", "A"), studios = listOf(Main.Studio("3", "Studio", null)),
        videos = listOf("u1 op", "u2 pv", "u1 ed", "u3 character_trailer", "u4 other", "u5 cm").map {
            // Each string splits into a URL and a kind name, so "u3 character_trailer" becomes
            // Main.Video("u3", "//u3", VideoKindEnum.character_trailer, null). valueOf throws on a
            // name the enum lacks.
            it.split(" ").let { (u, k) -> Main.Video(u, "//$u", VideoKindEnum.valueOf(k), null) }
        },
        externalLinks = listOf(ExternalLinkKindEnum.wikipedia, ExternalLinkKindEnum.netflix)
            .map { Main.ExternalLink(it, "/$it") },
        userRate = Main.UserRate("5", 0, UserRateStatusEnum.watching, null, 3, 0, 0, 1)
    )
    private val extra = Extra(
        characterRoles = listOf("Main", "Supporting").map {
            Extra.CharacterRole(listOf(it), Extra.Entity(it, it, null, null))
        },
        chronology = listOf(Extra.Chronology("6", "Orbit 0", russian = "")),
        personRoles = listOf("Режиссёр", "Animation").map {
            Extra.PersonRole(listOf(it), Extra.Entity(it, it, null, Extra.Poster("/p.jpg")))
        },
        related = listOf(Extra.Related("1", "Sequel", next), Extra.Related("2", "Other", next)),
        scoresStats = listOf(Extra.ScoresStat(10, 5), Extra.ScoresStat(9, 0), Extra.ScoresStat(8, 3)),
        statusesStats = listOf(UserRateStatusEnum.watching to 0, UserRateStatusEnum.completed to 4)
            .map { (status, count) -> Extra.StatusesStat(status, count) }
    )
    private val franchise = Franchise(
        links = listOf(FranchiseLink(1, 7, 8, "sequel")),
        nodes = listOf(7L, 8L).map { FranchiseNode(it, "Orbit", "/$it.jpg", "/$it", 2024, "tv", 1) },
        currentId = 7
    )
    private val similar = listOf(AnimeBasic(9, "Drift", kind = "MOVIE", status = "ongoing"))
    private val comments = emptyFlow<PagingData<Comment>>()
    private val reviews = emptyFlow<PagingData<Review>>()

    private fun both(main: Main, extra: Extra, favoured: Boolean): Anime {
        val a = AnimeMapper.create(main, extra, franchise, similar, comments, reviews, favoured)
        val b = DarkAnimeMapper.create(main, extra, franchise, similar, comments, reviews, favoured)
        // createdAt / updatedAt are stamped with the mapping time.
        fun Anime.stamped() = copy(userRate = AsyncData.Success(userRate.value?.copy(
            createdAt = Instant.DISTANT_PAST, updatedAt = Instant.DISTANT_PAST)))
        assertEquals(a.stamped(), b.stamped())
        return a
    }

    @Test
    fun bothMappersGiveTheSameAnime() {
        val a = both(main, extra, true)
        assertEquals(
            listOf(Kind.TV_SPECIAL.title, Origin.VISUAL_NOVEL.title, Rating.RX.title, Status.RELEASED.animeTitle),
            listOf(a.kind, a.origin, a.rating, a.status)
        )
        assertEquals("12 / 12", a.episodes)
        // Of the roles Main and Supporting, only Main is expected among main characters; of
        // Режиссёр and Animation, only Режиссёр among authors. The chronology entry that set no
        // kind or status comes out as TV and ANONS.
        assertEquals(
            listOf(
                listOf("Main"), listOf("Режиссёр"), listOf(Triple("Orbit 0", Kind.TV, Status.ANONS)),
                listOf("8"), listOf("Wikipedia"), listOf(null, "sequel"),
                listOf(Kind.MOVIE to Status.ONGOING)
            ),
            a.run {
                // Of wikipedia and netflix, only Wikipedia is expected as a link title. The
                // franchise's nodes 7 and 8, joined by one sequel link, give relations null and
                // "sequel". The similar strings MOVIE and ongoing map to Kind.MOVIE and
                // Status.ONGOING.
                listOf(
                    mainCharacters.map { it.id }, authors.map { it.id },
                    chronology.map { Triple(it.title, it.kind, it.status) }, related.map { it.id },
                    links.map { it.title }, franchiseRelations.map { it.relation },
                    similar.map { it.kind to it.status }
                )
            }
        )
        // Zero counts stay out of the map but count in the total.
        val scores = mapOf(StaticString("10") to "5", StaticString("8") to "3")
        // Scores 5 + 0 + 3 give 8 and statuses 0 + 4 give 4, with only completed left in the
        // status map.
        assertEquals(Statistics(8, scores) to 4, a.statistics.run { first to second!!.total })
        assertEquals(1, a.statistics.second!!.map.size)
        // The inputs are op u1, pv u2, ed u1, character_trailer u3, other u4 and cm u5. The flat
        // list is expected as u3, u5, u1, and the grouped map puts u3, u5, u2 under TRAILERS, u1
        // once under OPENINGS and u4 under OTHER.
        assertEquals(listOf("u3", "u5", "u1"), a.videos.map { it.url })
        assertEquals(
            mapOf(VideoKind.TRAILERS to listOf("u3", "u5", "u2"), VideoKind.OPENINGS to listOf("u1"),
                VideoKind.OTHER to listOf("u4")),
            a.videoMap.mapValues { (_, list) -> list.map { it.url } }
        )
    }

    @Test
    fun bothMappersAgreeOnMissingData() {
        val bare = Main("1", "Bare", status = AnimeStatusEnum.ongoing, episodesAired = 2)
        val a = both(bare, Extra(), false)
        // Only episodesAired 2 is given, so the total reads ?. The released input above shows 12 /
        // 12 although its episodesAired was 3.
        assertEquals("2 / ?", a.episodes)
        // Missing raw values take the first entry.
        assertEquals(listOf(Kind.TV.title, Origin.ORIGINAL.title, Rating.NONE.title), listOf(a.kind, a.origin, a.rating))
        // With an empty Extra, neither score nor status statistics exist.
        assertEquals(Pair(null, null), a.statistics)
        assertEquals(AsyncData.Success(null), a.userRate)
    }
}
