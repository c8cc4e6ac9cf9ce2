// Stand-in for the GraphQL code generator's output: plain classes with the fields the anime mappers read.
package org.cyvolor.talrano.generated.talrano

import org.cyvolor.talrano.generated.talrano.type.AnimeKindEnum
import org.cyvolor.talrano.generated.talrano.type.AnimeStatusEnum
import org.cyvolor.talrano.generated.talrano.type.UserRateStatusEnum

// Extra anime query (roles, chronology, related titles, rate statistics): only what the mappers read.
class AnimeExtraQuery {
    /**
     * Holds the extra query's result types; Anime is the only selection the mappers read.
     */
    class Data {
        /**
         * Every list defaults to null, so readers must handle a missing list as well as an empty
         * one.
         */
        data class Anime(
            val characterRoles: List<CharacterRole>? = null,
            val chronology: List<Chronology>? = null,
            val personRoles: List<PersonRole>? = null,
            val related: List<Related>? = null,
            val scoresStats: List<ScoresStat>? = null,
            val statusesStats: List<StatusesStat>? = null
        ) {
            /**
             * The mappers take mainUrl as the poster. A null Poster becomes an empty string there.
             */
            data class Poster(val mainUrl: String)

            /**
             * The date is text as sent and may itself be null. Related.mapper passes it on to
             * Formatter.getSeason.
             */
            data class Date(val date: String?)

            // A character or a person.
            data class Entity(
                val id: String,
                val name: String,
                val russian: String?,
                val poster: Poster?
            )

            /**
             * rolesRu holds the role names. The mapper keeps only the character.
             */
            data class CharacterRole(val rolesRu: List<String>, val character: Entity)

            /**
             * Mapped like CharacterRole: the roles are dropped and only the person becomes a card.
             */
            data class PersonRole(val rolesRu: List<String>, val person: Entity)

            /**
             * A chronology entry, also used as the related title inside Related. Only id and name
             * are required; kind and status are later matched by their raw values.
             */
            data class Chronology(
                val id: String,
                val name: String,
                val russian: String? = null,
                val poster: Poster? = null,
                val kind: AnimeKindEnum? = null,
                val status: AnimeStatusEnum? = null,
                val airedOn: Date? = null,
                val score: Double? = null
            )

            /**
             * When anime is null, the mapper uses this id and leaves the card empty.
             */
            data class Related(val id: String, val relationText: String, val anime: Chronology?)

            /**
             * The number of users who gave this score.
             */
            data class ScoresStat(val score: Int, val count: Int)

            /**
             * The number of users with this rate status.
             */
            data class StatusesStat(val status: UserRateStatusEnum, val count: Int)
        }
    }
}
