/*
 * Declares eight string resources, each a lazy `StringResource` built once with a
 * `string:`-prefixed id, its bare key, and two `ResourceItem`s. Each item gives a qualifier set, a
 * `.cvr` file path, a byte offset and a byte length. One item is qualified for English and the
 * other is the unqualified default. The collector at the end adds all eight to a caller's map,
 * keyed by the same bare names.
 */
package talrano.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Each file keeps its own private copy of this prefix, so the files stay independent.
 */
private const val MD = "composeResources/talrano.composeapp.generated.resources/"

val Res.string.text_voices: StringResource by lazy {
      // In the English file, 12832+35 ends at byte 12867, and the next range (`text_volumes`)
      // starts at 12868.
      StringResource("string:text_voices", "text_voices", setOf(
    ResourceItem(setOf(LanguageQualifier("en")), "${MD}values-en/strings.commonMain.cvr", 12832, 35),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18742, 39)
      ))
    }

val Res.string.text_voices_one: StringResource by lazy {
      // In both files this range comes just before `text_voices`: 12792+39=12831 in English and
      // 18698+43=18741 in the default file. Each byte offset is kept separately per file.
      StringResource("string:text_voices_one", "text_voices_one", setOf(
    ResourceItem(setOf(LanguageQualifier("en")), "${MD}values-en/strings.commonMain.cvr", 12792, 39),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18698, 43)
      ))
    }

val Res.string.text_volumes: StringResource by lazy {
      // The English and default lengths match here (32 and 32), but the offsets differ because
      // each file has its own layout.
      StringResource("string:text_volumes", "text_volumes", setOf(
    ResourceItem(setOf(LanguageQualifier("en")), "${MD}values-en/strings.commonMain.cvr", 12868, 32),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18782, 32)
      ))
    }

val Res.string.text_year_in: StringResource by lazy {
      // In the default file, 18815+44 ends at 18858, and the next range starts at 18860.
      StringResource("string:text_year_in", "text_year_in", setOf(
    ResourceItem(setOf(LanguageQualifier("en")), "${MD}values-en/strings.commonMain.cvr", 12901, 32),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18815, 44)
      ))
    }

val Res.string.video_source_animelib: StringResource by lazy {
      // Changing a length here would shift where this entry reads, but it would not move the
      // stored offsets of the entries after it.
      StringResource("string:video_source_animelib", "video_source_animelib", setOf(
    ResourceItem(setOf(LanguageQualifier("en")), "${MD}values-en/strings.commonMain.cvr", 12934, 41),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18860, 41)
      ))
    }

val Res.string.video_source_collapse: StringResource by lazy {
      StringResource("string:video_source_collapse", "video_source_collapse", setOf(
    ResourceItem(setOf(LanguageQualifier("en")), "${MD}values-en/strings.commonMain.cvr", 12976, 41),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18902, 41)
      ))
    }

val Res.string.video_source_kodik: StringResource by lazy {
      StringResource("string:video_source_kodik", "video_source_kodik", setOf(
    ResourceItem(setOf(LanguageQualifier("en")), "${MD}values-en/strings.commonMain.cvr", 13018, 34),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18944, 42)
      ))
    }

val Res.string.video_source_videohub: StringResource by lazy {
      // This is the last range in each file listed here, covering 13053 to 13093 in English and
      // 18987 to 19039 by default.
      StringResource("string:video_source_videohub", "video_source_videohub", setOf(
    ResourceItem(setOf(LanguageQualifier("en")), "${MD}values-en/strings.commonMain.cvr", 13053, 41),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18987, 53)
      ))
    }

@InternalResourceApi
internal fun _collectCommonMainString3Resources(map: MutableMap<String, StringResource>) {
  map.put("text_voices", Res.string.text_voices)
  map.put("text_voices_one", Res.string.text_voices_one)
  map.put("text_volumes", Res.string.text_volumes)
  map.put("text_year_in", Res.string.text_year_in)
  map.put("video_source_animelib", Res.string.video_source_animelib)
  map.put("video_source_collapse", Res.string.video_source_collapse)
  map.put("video_source_kodik", Res.string.video_source_kodik)
  map.put("video_source_videohub", Res.string.video_source_videohub)
}
