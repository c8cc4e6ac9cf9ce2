/*
 * Declares three plural string resources and registers them by name. Each resource holds two items
 * pointing at byte ranges inside a strings `.cvr` file: one for the English qualifier and one with
 * no qualifier for every other locale. Each property is lazy, so its object is built once and the
 * same instance is returned to callers and to the collector.
 */
package talrano.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.ResourceItem

/**
 * This is private to this file, so other files can declare the same name without a clash; it is
 * prepended to every item path below.
 */
private const val MD = "composeResources/talrano.composeapp.generated.resources/"

val Res.plurals.plural_count_dubbers: PluralStringResource by lazy {
      // The first argument is the key prefixed with `plurals:`, and the second is the bare key
      // that the collector also uses as its map key.
      PluralStringResource("plurals:plural_count_dubbers", "plural_count_dubbers", setOf(
    ResourceItem(setOf(LanguageQualifier("en")), "${MD}values-en/strings.commonMain.cvr", 10, 72),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10, 230)
      ))
    }

val Res.plurals.plural_count_episodes: PluralStringResource by lazy {
      // The ranges sit back to back. The English dubbers item ends at 10+72=82, so this one starts
      // at 83. The default item ends at 10+230=240, so this one starts at 241.
      PluralStringResource("plurals:plural_count_episodes", "plural_count_episodes", setOf(
    ResourceItem(setOf(LanguageQualifier("en")), "${MD}values-en/strings.commonMain.cvr", 83, 77),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 241, 227)
      ))
    }

val Res.plurals.plural_years_old: PluralStringResource by lazy {
      PluralStringResource("plurals:plural_years_old", "plural_years_old", setOf(
    ResourceItem(setOf(LanguageQualifier("en")), "${MD}values-en/strings.commonMain.cvr", 161, 68),
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 469, 178)
      ))
    }

@InternalResourceApi
internal fun _collectCommonMainPlurals0Resources(map: MutableMap<String, PluralStringResource>) {
  map.put("plural_count_dubbers", Res.plurals.plural_count_dubbers)
  map.put("plural_count_episodes", Res.plurals.plural_count_episodes)
  map.put("plural_years_old", Res.plurals.plural_years_old)
}
