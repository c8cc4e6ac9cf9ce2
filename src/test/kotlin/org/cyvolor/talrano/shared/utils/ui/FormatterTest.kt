/*
 * Tests Formatter's helpers for dates, seasons, scores, episodes, posters and watch statuses, plus
 * the Palette colour schemes, as plain JVM code. Before each test, setUp pins the default locale
 * to US and the zone to UTC so formatted dates are stable. tearDown then restores the values
 * captured when the instance was built.
 */
package org.cyvolor.talrano.shared.utils.ui

import java.util.Locale
import java.util.TimeZone
import org.cyvolor.talrano.shared.utils.ResourceText.MultiString
import org.cyvolor.talrano.shared.utils.ResourceText.StaticString
import org.cyvolor.talrano.shared.utils.ResourceText.StringResource
import org.cyvolor.talrano.shared.utils.enums.LinkedType
import org.cyvolor.talrano.shared.utils.enums.Palette
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import talrano.composeapp.generated.resources.*

class FormatterTest {
    private val locale = Locale.getDefault()
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        Locale.setDefault(Locale.US)
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    // Expected season label: the season's resource followed by the year as static text, leading
    // space included.
    private fun season(name: org.jetbrains.compose.resources.StringResource, year: String) =
        MultiString(listOf(StringResource(name), StaticString(year)))

    @After
    fun tearDown() {
        Locale.setDefault(locale)
        TimeZone.setDefault(zone)
    }

    @Test
    fun datesAndNextEpisode() {
        assertEquals("April 5, 2024", Formatter.convertDate("2024-04-05", false))
        assertNull(Formatter.convertDate(null, false))
        // A string that doesn't parse as a date is returned unchanged.
        assertEquals("soon", Formatter.convertDate("soon", false))
        // Noon at +03:00 is 09:00 UTC, which is why the text under the pinned UTC zone contains
        // 9:00.
        val next = Formatter.getNextEpisode("2026-12-18T12:00:00.000+03:00")!!
        assertTrue(next, next.startsWith("December 18, 2026") && "9:00" in next)
        assertNull(Formatter.getNextEpisode(null))
    }

    @Test
    fun seasonsFollowKind() {
        assertEquals(season(Res.string.season_spring, " 2024"), Formatter.getSeason("2024-04-05", "tv"))
        // A 30 December 2023 date counts as winter 2024, so December rolls into the next year's
        // winter. A movie gets just the year.
        assertEquals(season(Res.string.season_winter, " 2024"), Formatter.getSeason("2023-12-30", "ona"))
        assertEquals(StaticString("2024"), Formatter.getSeason("2024-04-05", "movie"))
        assertEquals(StringResource(Res.string.text_unknown), Formatter.getSeason(null, "tv"))
    }

    @Test
    fun scoresEpisodesPosters() {
        // 8.456 rounds to two decimals.
        assertEquals("8.46", Formatter.convertScore(8.456))
        assertEquals("?", Formatter.getFullEpisodes(0))
        assertEquals("12", Formatter.getFullEpisodes(12, "released"))
        // A null poster and the missing-original asset path both become the id-based missing
        // image. Any other path is kept.
        assertEquals("/images/missing/5.png", Formatter.replaceMissingAnimePoster(null, "5"))
        assertEquals("/images/missing/5.png", Formatter.replaceMissingAnimePoster("/assets/missing_original.jpg", "5"))
        assertEquals("/p/5.jpg", Formatter.replaceMissingAnimePoster("/p/5.jpg", "5"))
    }

    @Test
    fun watchStatusTitlesByType() {
        assertEquals(Res.string.rate_status_watching, Formatter.getWatchStatus("watching", LinkedType.ANIME))
        // The status matches regardless of case, and for manga the watching status takes the
        // reading title.
        assertEquals(Res.string.rate_status_reading, Formatter.getWatchStatus("WATCHING", LinkedType.MANGA))
        assertEquals(Res.string.rate_status_on_hold, Formatter.getWatchStatus("on_hold", LinkedType.MANGA))
        assertEquals(Res.string.text_unknown, Formatter.getWatchStatus("lost", LinkedType.ANIME))
    }

    @Test
    fun palettesDiffer() {
        val light = Palette.entries.map { it.getColorScheme(false) }
        val dark = Palette.entries.map { it.getColorScheme(true) }
        // The light primaries form a set of three distinct colours, and each palette's dark
        // primary differs from its light one.
        assertEquals(3, light.map { it.primary }.toSet().size)
        light.zip(dark).forEach { (l, d) -> assertNotEquals(l.primary, d.primary) }
    }
}
