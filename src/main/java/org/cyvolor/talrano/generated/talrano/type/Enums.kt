// Stand-in for the GraphQL code generator's output: plain classes with the fields the anime mappers read.
package org.cyvolor.talrano.generated.talrano.type

// GraphQL enums of the talrano schema; entries keep the schema's names, rawValue is the wire value.

enum class AnimeKindEnum(val rawValue: String) {
    tv("tv"), movie("movie"), ova("ova"), ona("ona"), special("special"), tv_special("tv_special"),
    music("music")
}

enum class AnimeStatusEnum(val rawValue: String) {
    anons("anons"), ongoing("ongoing"), released("released")
}

enum class AnimeOriginEnum(val rawValue: String) {
    original("original"), manga("manga"), light_novel("light_novel"), visual_novel("visual_novel"),
    game("game"), other("other")
}

enum class AnimeRatingEnum(val rawValue: String) {
    none("none"), g("g"), pg("pg"), pg_13("pg_13"), r("r"), r_plus("r_plus"), rx("rx")
}

// Declared in the order of their raw values, so sorting by entry and by rawValue agree.
enum class VideoKindEnum(val rawValue: String) {
    character_trailer("character_trailer"), cm("cm"), ed("ed"), episode_preview("episode_preview"),
    op("op"), op_ed_clip("op_ed_clip"), other("other"), pv("pv")
}

enum class ExternalLinkKindEnum(val rawValue: String) {
    official_site("official_site"), wikipedia("wikipedia"), anime_news_network("anime_news_network"),
    myanimelist("myanimelist"), anime_db("anime_db"), world_art("world_art"), kinopoisk("kinopoisk"),
    twitter("twitter"), youtube("youtube"), crunchyroll("crunchyroll"), netflix("netflix")
}

enum class UserRateStatusEnum(val rawValue: String) {
    planned("planned"), watching("watching"), rewatching("rewatching"), completed("completed"),
    on_hold("on_hold"), dropped("dropped")
}
