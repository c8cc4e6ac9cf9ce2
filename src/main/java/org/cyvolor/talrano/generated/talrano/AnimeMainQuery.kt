// Stand-in for the GraphQL code generator's output: plain classes with the fields the anime mappers read.
package org.cyvolor.talrano.generated.talrano

import org.cyvolor.talrano.generated.talrano.type.AnimeKindEnum
import org.cyvolor.talrano.generated.talrano.type.AnimeOriginEnum
import org.cyvolor.talrano.generated.talrano.type.AnimeRatingEnum
import org.cyvolor.talrano.generated.talrano.type.AnimeStatusEnum
import org.cyvolor.talrano.generated.talrano.type.ExternalLinkKindEnum
import org.cyvolor.talrano.generated.talrano.type.UserRateStatusEnum
import org.cyvolor.talrano.generated.talrano.type.VideoKindEnum

// Main anime query: only the selections read by the mappers.
class AnimeMainQuery {
    /**
     * Holds the main query's result types; Anime is the selection the mappers read.
     */
    class Data {
        /**
         * Absent fields take defaults: score 0.0, episodes and episodesAired 0, url empty, several
         * lists empty. The remaining optional fields default to null.
         */
        data class Anime(
            val id: String,
            val name: String,
            val russian: String? = null,
            val url: String = "",
            val kind: AnimeKindEnum? = null,
            val status: AnimeStatusEnum? = null,
            val origin: AnimeOriginEnum? = null,
            val rating: AnimeRatingEnum? = null,
            val score: Double = 0.0,
            val episodes: Int = 0,
            val episodesAired: Int = 0,
            val duration: Int? = null,
            val airedOn: Date? = null,
            val releasedOn: Date? = null,
            val nextEpisodeAt: String? = null,
            val descriptionHtml: String? = null,
            val franchise: String? = null,
            val licenseNameRu: String? = null,
            val licensors: List<String>? = null,
            val fandubbers: List<String> = emptyList(),
            val fansubbers: List<String> = emptyList(),
            val genres: List<Genre>? = null,
            val studios: List<Studio> = emptyList(),
            val poster: Poster? = null,
            val screenshots: List<Screenshot> = emptyList(),
            val videos: List<Video> = emptyList(),
            val externalLinks: List<ExternalLink>? = null,
            val userRate: UserRate? = null
        ) {
            /**
             * Same shape as the extra query's Date. The text may be null even when the Date itself
             * is present.
             */
            data class Date(val date: String?)

            /**
             * Mirrors the UI Genre field for field.
             */
            data class Genre(val id: String, val russian: String)

            /**
             * imageUrl can be null here, while the UI Studio requires a non-null String.
             */
            data class Studio(val id: String, val name: String, val imageUrl: String?)

            /**
             * Uses originalUrl, unlike the extra query's Poster, which carries mainUrl.
             */
            data class Poster(val originalUrl: String)

            data class Screenshot(val originalUrl: String)

            /**
             * kind is an enum here; the UI Video keeps kind as a String.
             */
            data class Video(
                val url: String,
                val imageUrl: String,
                val kind: VideoKindEnum,
                val name: String?
            )

            /**
             * ExternalLink.mapper looks up kind.rawValue in EXTERNAL_LINK_KINDS to get the link's
             * title.
             */
            data class ExternalLink(val kind: ExternalLinkKindEnum, val url: String)

            /**
             * The title's rate, if any. All counters are plain Ints, and text may be null.
             */
            data class UserRate(
                val id: String,
                val score: Int,
                val status: UserRateStatusEnum,
                val text: String?,
                val episodes: Int,
                val chapters: Int,
                val volumes: Int,
                val rewatches: Int
            )
        }
    }
}
