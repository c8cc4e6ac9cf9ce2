/*
 * Fixed choice sets used across the app, most tying each entry to a string resource for its label.
 * LinkedType and WatchStatus together pick anime or manga wording for a watch status. Palette
 * turns stored colour lists into a Material colour scheme. VideoKind sorts raw video kind strings
 * into three groups. Status labels may be null, so callers must handle a missing title.
 */
package org.cyvolor.talrano.shared.utils.enums

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import org.jetbrains.compose.resources.StringResource
import talrano.composeapp.generated.resources.*

enum class Kind(val title: StringResource) {
    // Each kind carries only its label; the resource is read when the label is shown.
    TV(Res.string.kind_tv), MOVIE(Res.string.kind_movie), OVA(Res.string.kind_ova),
    ONA(Res.string.kind_ona), SPECIAL(Res.string.kind_special), TV_SPECIAL(Res.string.kind_tv_special),
    MUSIC(Res.string.kind_music), MANGA(Res.string.kind_manga), MANHWA(Res.string.kind_manhwa),
    NOVEL(Res.string.kind_novel)
}

/**
 * PAUSED and DISCONTINUED have no anime label, so animeTitle is null for them and the caller has
 * to choose what to show.
 */
enum class Status(val animeTitle: StringResource?) {
    ANONS(Res.string.status_anons), ONGOING(Res.string.status_ongoing),
    RELEASED(Res.string.status_released), PAUSED(null), DISCONTINUED(null)
}

/**
 * The six origins are declared in this order, so entries lists them as written.
 */
enum class Origin(val title: StringResource) {
    ORIGINAL(Res.string.origin_original), MANGA(Res.string.origin_manga),
    LIGHT_NOVEL(Res.string.origin_light_novel), VISUAL_NOVEL(Res.string.origin_visual_novel),
    GAME(Res.string.origin_game), OTHER(Res.string.origin_other)
}

/**
 * NONE has a label of its own, so an unrated entry still shows text rather than nothing.
 */
enum class Rating(val title: StringResource) {
    NONE(Res.string.rating_none), G(Res.string.rating_g), PG(Res.string.rating_pg),
    PG_13(Res.string.rating_pg_13), R(Res.string.rating_r), R_PLUS(Res.string.rating_r_plus),
    RX(Res.string.rating_rx)
}

/**
 * A raw kind is matched by exact, case-sensitive set membership. For example "op" falls in
 * OPENINGS, while a string listed in no set belongs to none of the three groups.
 */
enum class VideoKind(val kinds: Set<String>) {
    TRAILERS(setOf("pv", "cm", "character_trailer")),
    OPENINGS(setOf("op", "ed", "op_ed_clip")),
    OTHER(setOf("episode_preview", "other"))
}

enum class LinkedType(val title: StringResource) {
    ANIME(Res.string.linked_type_anime), MANGA(Res.string.linked_type_manga);

    // Statuses without a manga title read the same as for anime.
    fun getWatchStatusTitle(status: WatchStatus): StringResource =
        if (this == MANGA) status.titleManga ?: status.titleAnime else status.titleAnime

    /**
     * Holds both ANIME and MANGA in declaration order, since it is simply entries.
     */
    companion object {
        val userRatesType: List<LinkedType> = entries
    }
}

/**
 * DARK_AMOLED is its own entry, separate from DARK, so code that checks for dark themes has to
 * handle both.
 */
enum class Theme(val title: StringResource) {
    SYSTEM(Res.string.theme_system), LIGHT(Res.string.theme_light),
    DARK(Res.string.theme_dark), DARK_AMOLED(Res.string.theme_dark_amoled)
}

/** Colours are primary, onPrimary, primaryContainer, secondary and tertiary, light then dark. */
enum class Palette(val title: StringResource, private val light: List<Long>, private val dark: List<Long>) {
    /**
     * Each list is read by position, with index 0 primary through index 4 tertiary, so reordering
     * values changes which role they colour.
     */
    DEFAULT(
        Res.string.palette_default,
        listOf(0xFF6750A4, 0xFFFFFFFF, 0xFFEADDFF, 0xFF625B71, 0xFF7D5260),
        listOf(0xFFD0BCFF, 0xFF381E72, 0xFF4F378B, 0xFFCCC2DC, 0xFFEFB8C8)
    ),
    GREEN(
        Res.string.palette_green,
        listOf(0xFF386A20, 0xFFFFFFFF, 0xFFB8F397, 0xFF55624C, 0xFF19686A),
        listOf(0xFF9DD67D, 0xFF0C3900, 0xFF205107, 0xFFBDCBAF, 0xFF82D3D5)
    ),
    BLUE(
        Res.string.palette_blue,
        listOf(0xFF0061A4, 0xFFFFFFFF, 0xFFD1E4FF, 0xFF535F70, 0xFF6B5778),
        listOf(0xFF9ECAFF, 0xFF003258, 0xFF00497D, 0xFFBBC7DB, 0xFFD7BEE4)
    );

    /**
     * For example, BLUE with isDark true builds a dark scheme whose primary comes from dark[0].
     * Both lists need at least five values, or c[4] throws. Colour roles not passed here keep the
     * Material defaults.
     */
    fun getColorScheme(isDark: Boolean): ColorScheme {
        val c = (if (isDark) dark else light).map { Color(it) }
        return if (isDark) darkColorScheme(
            primary = c[0], onPrimary = c[1], primaryContainer = c[2], secondary = c[3], tertiary = c[4]
        ) else lightColorScheme(
            primary = c[0], onPrimary = c[1], primaryContainer = c[2], secondary = c[3], tertiary = c[4]
        )
    }
}

/**
 * Only two menu targets exist; adding one here also makes it appear wherever entries is listed.
 */
enum class Menu(val title: StringResource) {
    CALENDAR(Res.string.text_calendar), PROFILE(Res.string.menu_profile)
}

/**
 * COLUMN comes first, so it is entries[0].
 */
enum class ListView(val title: StringResource) {
    COLUMN(Res.string.list_view_column), GRID(Res.string.list_view_grid)
}

/**
 * A null titleManga means the manga wording matches the anime one. For example, PLANNED for MANGA
 * falls back to rate_status_planned, while WATCHING for MANGA gives rate_status_reading.
 */
enum class WatchStatus(val titleAnime: StringResource, val titleManga: StringResource?) {
    PLANNED(Res.string.rate_status_planned, null),
    WATCHING(Res.string.rate_status_watching, Res.string.rate_status_reading),
    REWATCHING(Res.string.rate_status_rewatching, Res.string.rate_status_rereading),
    COMPLETED(Res.string.rate_status_completed, Res.string.rate_status_completed_manga),
    ON_HOLD(Res.string.rate_status_on_hold, null),
    DROPPED(Res.string.rate_status_dropped, null)
}

/**
 * Declared from ONE to TEN, so entries[i] carries the label score_{i+1}. For example, entries[6]
 * is SEVEN with score_7.
 */
enum class Score(val title: StringResource) {
    ONE(Res.string.score_1), TWO(Res.string.score_2), THREE(Res.string.score_3),
    FOUR(Res.string.score_4), FIVE(Res.string.score_5), SIX(Res.string.score_6),
    SEVEN(Res.string.score_7), EIGHT(Res.string.score_8), NINE(Res.string.score_9),
    TEN(Res.string.score_10)
}
