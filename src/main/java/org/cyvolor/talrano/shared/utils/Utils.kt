package org.cyvolor.talrano.shared.utils

import android.content.Context
import androidx.core.text.HtmlCompat

/** Link kinds shown on a title page, by raw value. */
val EXTERNAL_LINK_KINDS: Map<String, String> = mapOf(
    "official_site" to "Official site",
    "wikipedia" to "Wikipedia",
    "anime_news_network" to "Anime News Network",
    "myanimelist" to "MyAnimeList",
    "anime_db" to "AniDB",
    "world_art" to "World Art",
    "kinopoisk" to "Kinopoisk",
    "twitter" to "Twitter",
    "youtube" to "YouTube"
)

/** Russian role names that mark a person as an author. */
val ROLES_RUSSIAN: Set<String> = setOf(
    "Автор оригинала", "Режиссёр", "Сценарий", "Оригинальная история", "Композиция серии"
)

/** Cache sizes offered in the settings, in megabytes. */
val CACHE_LIST: List<Int> = listOf(16, 32, 64, 128, 256, 512)

/** Plain text of an HTML fragment; null gives an empty string. */
fun String?.fromHtml(): String =
    if (isNullOrEmpty()) "" else HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()

/** Language tag of the first locale in this context's configuration. */
fun Context.getDefaultLocale(): String = resources.configuration.locales[0].toLanguageTag()
