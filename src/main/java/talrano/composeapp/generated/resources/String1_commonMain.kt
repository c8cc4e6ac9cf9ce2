/*
 * Declares lazily built string resource accessors on Res.string, one per key, and a function that
 * registers all of them in a caller's map. Each property passes its key and two pairs of numbers
 * to res. The lazy delegate runs that call on first read and returns the same StringResource after
 * that. _collectCommonMainString1Resources reads every property declared here, so one call builds
 * them all and stores each under the key it was created with. The file-level opt-in lets the code
 * here use InternalResourceApi declarations without marking each use.
 */
@file:OptIn(InternalResourceApi::class)

package talrano.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource

/**
 * In each pair, start plus length plus one gives the start of the next entry: 1896 + 43 + 1 = 1940
 * and 2910 + 55 + 1 = 2966 are the numbers preferences_system_settings passes. The chain holds
 * through this file except for rating_rx.
 */
val Res.string.preferences_system_category: StringResource by lazy { res("preferences_system_category", 1896, 43, 2910, 55) }
val Res.string.preferences_system_settings: StringResource by lazy { res("preferences_system_settings", 1940, 71, 2966, 103) }
val Res.string.preferences_theme_settings: StringResource by lazy { res("preferences_theme_settings", 2012, 42, 3070, 46) }
val Res.string.preferences_view_list_type_settings: StringResource by lazy { res("preferences_view_list_type_settings", 2055, 55, 3117, 71) }
val Res.string.rate_status_completed: StringResource by lazy { res("rate_status_completed", 2111, 41, 3189, 61) }
val Res.string.rate_status_completed_manga: StringResource by lazy { res("rate_status_completed_manga", 2153, 47, 3251, 59) }
val Res.string.rate_status_dropped: StringResource by lazy { res("rate_status_dropped", 2201, 39, 3311, 47) }
val Res.string.rate_status_on_hold: StringResource by lazy { res("rate_status_on_hold", 2241, 39, 3359, 51) }
val Res.string.rate_status_planned: StringResource by lazy { res("rate_status_planned", 2281, 39, 3411, 63) }
val Res.string.rate_status_reading: StringResource by lazy { res("rate_status_reading", 2321, 39, 3475, 43) }
val Res.string.rate_status_rereading: StringResource by lazy { res("rate_status_rereading", 2361, 41, 3519, 61) }
val Res.string.rate_status_rewatching: StringResource by lazy { res("rate_status_rewatching", 2403, 46, 3581, 66) }
val Res.string.rate_status_watching: StringResource by lazy { res("rate_status_watching", 2450, 40, 3648, 44) }
val Res.string.rating_g: StringResource by lazy { res("rating_g", 2491, 20, 3693, 20) }
val Res.string.rating_none: StringResource by lazy { res("rating_none", 2512, 31, 3714, 51) }
val Res.string.rating_pg: StringResource by lazy { res("rating_pg", 2544, 21, 3766, 21) }
val Res.string.rating_pg_13: StringResource by lazy { res("rating_pg_13", 2566, 28, 3788, 28) }
val Res.string.rating_r: StringResource by lazy { res("rating_r", 2595, 24, 3817, 24) }
val Res.string.rating_r_plus: StringResource by lazy { res("rating_r_plus", 2620, 25, 3842, 25) }
/**
 * rating_rx is the one entry whose numbers stand outside that chain, at 13179 and 19173. The chain
 * skips it and resumes at score_1 from rating_r_plus, as 2620 + 25 + 1 = 2646 and 3842 + 25 + 1 =
 * 3868.
 */
val Res.string.rating_rx: StringResource by lazy { res("rating_rx", 13179, 21, 19173, 21) }
val Res.string.score_1: StringResource by lazy { res("score_1", 2646, 31, 3868, 51) }
/**
 * score_10 comes right after score_1 because keys are ordered as text, not by number. Its numbers
 * follow score_1's: 2646 + 31 + 1 = 2678.
 */
val Res.string.score_10: StringResource by lazy { res("score_10", 2678, 40, 3920, 44) }
val Res.string.score_2: StringResource by lazy { res("score_2", 2719, 35, 3965, 39) }
val Res.string.score_3: StringResource by lazy { res("score_3", 2755, 35, 4005, 51) }
val Res.string.score_4: StringResource by lazy { res("score_4", 2791, 27, 4057, 39) }
val Res.string.score_5: StringResource by lazy { res("score_5", 2819, 35, 4097, 39) }
val Res.string.score_6: StringResource by lazy { res("score_6", 2855, 31, 4137, 47) }
val Res.string.score_7: StringResource by lazy { res("score_7", 2887, 31, 4185, 39) }
val Res.string.score_8: StringResource by lazy { res("score_8", 2919, 31, 4225, 43) }
val Res.string.score_9: StringResource by lazy { res("score_9", 2951, 31, 4269, 55) }
val Res.string.season_fall: StringResource by lazy { res("season_fall", 2983, 27, 4325, 35) }
val Res.string.season_spring: StringResource by lazy { res("season_spring", 3011, 29, 4361, 37) }
val Res.string.season_summer: StringResource by lazy { res("season_summer", 3041, 29, 4399, 33) }
val Res.string.season_winter: StringResource by lazy { res("season_winter", 3071, 29, 4433, 33) }
val Res.string.status_anons: StringResource by lazy { res("status_anons", 3101, 32, 4467, 36) }
val Res.string.status_ongoing: StringResource by lazy { res("status_ongoing", 3134, 34, 4504, 42) }
val Res.string.status_released: StringResource by lazy { res("status_released", 3169, 35, 4547, 39) }
val Res.string.text_add_app_links: StringResource by lazy { res("text_add_app_links", 3205, 134, 4587, 226) }
val Res.string.text_airing: StringResource by lazy { res("text_airing", 3340, 35, 4814, 55) }
val Res.string.text_calendar: StringResource by lazy { res("text_calendar", 3376, 33, 4870, 45) }
val Res.string.text_change: StringResource by lazy { res("text_change", 3410, 27, 4916, 43) }
/**
 * Last entry of this file; 3438 + 32 + 1 = 3471 and 4960 + 52 + 1 = 5013 are where text_comments
 * starts in String2_commonMain.kt.
 */
val Res.string.text_comment: StringResource by lazy { res("text_comment", 3438, 32, 4960, 52) }

/**
 * Only adds to the map it is given. Entries already there stay unless one of these keys repeats,
 * in which case put replaces the old value with this file's resource. Each key literal matches the
 * key its property hands to res, and the order follows the declarations above.
 */
@InternalResourceApi
internal fun _collectCommonMainString1Resources(map: MutableMap<String, StringResource>) {
  map.put("preferences_system_category", Res.string.preferences_system_category)
  map.put("preferences_system_settings", Res.string.preferences_system_settings)
  map.put("preferences_theme_settings", Res.string.preferences_theme_settings)
  map.put("preferences_view_list_type_settings", Res.string.preferences_view_list_type_settings)
  map.put("rate_status_completed", Res.string.rate_status_completed)
  map.put("rate_status_completed_manga", Res.string.rate_status_completed_manga)
  map.put("rate_status_dropped", Res.string.rate_status_dropped)
  map.put("rate_status_on_hold", Res.string.rate_status_on_hold)
  map.put("rate_status_planned", Res.string.rate_status_planned)
  map.put("rate_status_reading", Res.string.rate_status_reading)
  map.put("rate_status_rereading", Res.string.rate_status_rereading)
  map.put("rate_status_rewatching", Res.string.rate_status_rewatching)
  map.put("rate_status_watching", Res.string.rate_status_watching)
  map.put("rating_g", Res.string.rating_g)
  map.put("rating_none", Res.string.rating_none)
  map.put("rating_pg", Res.string.rating_pg)
  map.put("rating_pg_13", Res.string.rating_pg_13)
  map.put("rating_r", Res.string.rating_r)
  map.put("rating_r_plus", Res.string.rating_r_plus)
  // Registered in key order like the rest; the lookup depends only on the key, not on where
  // rating_rx's numbers lie.
  map.put("rating_rx", Res.string.rating_rx)
  map.put("score_1", Res.string.score_1)
  map.put("score_10", Res.string.score_10)
  map.put("score_2", Res.string.score_2)
  map.put("score_3", Res.string.score_3)
  map.put("score_4", Res.string.score_4)
  map.put("score_5", Res.string.score_5)
  map.put("score_6", Res.string.score_6)
  map.put("score_7", Res.string.score_7)
  map.put("score_8", Res.string.score_8)
  map.put("score_9", Res.string.score_9)
  map.put("season_fall", Res.string.season_fall)
  map.put("season_spring", Res.string.season_spring)
  map.put("season_summer", Res.string.season_summer)
  map.put("season_winter", Res.string.season_winter)
  map.put("status_anons", Res.string.status_anons)
  map.put("status_ongoing", Res.string.status_ongoing)
  map.put("status_released", Res.string.status_released)
  map.put("text_add_app_links", Res.string.text_add_app_links)
  map.put("text_airing", Res.string.text_airing)
  map.put("text_calendar", Res.string.text_calendar)
  map.put("text_change", Res.string.text_change)
  // text_comment ends this file's 42 entries. Keys from text_comments onward are put by
  // _collectCommonMainString2Resources, so a map that needs both files' keys has to be passed to
  // both functions.
  map.put("text_comment", Res.string.text_comment)
}
