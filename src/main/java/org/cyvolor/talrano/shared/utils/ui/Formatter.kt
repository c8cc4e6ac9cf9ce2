package org.cyvolor.talrano.shared.utils.ui

import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import org.cyvolor.talrano.shared.utils.ResourceText
import org.cyvolor.talrano.shared.utils.enums.LinkedType
import org.cyvolor.talrano.shared.utils.enums.WatchStatus
import org.jetbrains.compose.resources.StringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.season_fall
import talrano.composeapp.generated.resources.season_spring
import talrano.composeapp.generated.resources.season_summer
import talrano.composeapp.generated.resources.season_winter
import talrano.composeapp.generated.resources.text_unknown

object Formatter {
    /**
     * ISO dates ("2024-04-05") become a long date in the default locale. With withTime, a value
     * that carries a time is shown with it, in the device's zone. Unparsable text is kept as is.
     */
    fun convertDate(date: String?, withTime: Boolean): String? {
        if (date.isNullOrBlank()) return null
        return runCatching {
            if (withTime && date.length > 10) OffsetDateTime.parse(date)
                .atZoneSameInstant(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.LONG, FormatStyle.SHORT))
            else LocalDate.parse(date.take(10)).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))
        }.getOrDefault(date)
    }

    /**
     * Series (tv kinds and ona) get season and year, December counting as the next year's winter;
     * other kinds get the year alone. No readable date gives the unknown text.
     */
    fun getSeason(date: String?, kind: String?): ResourceText {
        val day = date?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() }
            ?: return ResourceText.StringResource(Res.string.text_unknown)
        val raw = kind.orEmpty().lowercase()
        if (!raw.startsWith("tv") && raw != "ona") return ResourceText.StaticString("${day.year}")
        val year = if (day.monthValue == 12) day.year + 1 else day.year
        val season = listOf(
            Res.string.season_winter, Res.string.season_spring, Res.string.season_summer, Res.string.season_fall
        )[day.monthValue % 12 / 3]
        return ResourceText.MultiString(
            listOf(ResourceText.StringResource(season), ResourceText.StaticString(" $year"))
        )
    }

    fun convertScore(score: Double): String = String.format(Locale.ROOT, "%.2f", score)

    /** A total of 0 means it is not known yet and shows as "?"; the status does not change that. */
    @Suppress("UNUSED_PARAMETER")
    fun getFullEpisodes(episodes: Int, status: String? = null): String =
        if (episodes > 0) episodes.toString() else "?"

    fun getNextEpisode(nextEpisodeAt: String?): String? = convertDate(nextEpisodeAt, true)

    /** A missing poster is served by the server's placeholder route, relative to its base URL. */
    fun replaceMissingAnimePoster(url: String?, id: String): String =
        if (url.isNullOrBlank() || "missing" in url) "/images/missing/$id.png" else url

    fun getWatchStatus(status: String, type: LinkedType): StringResource =
        WatchStatus.entries.find { it.name.equals(status, ignoreCase = true) }
            ?.let(type::getWatchStatusTitle) ?: Res.string.text_unknown
}
