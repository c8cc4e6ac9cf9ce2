/*
 * Continues the lazily built string resource accessors on Res.string, from text_comments through
 * title_auth, with a second function that registers them in a caller's map. As in
 * String1_commonMain.kt, each property hands res its key and two number pairs only on first read
 * and keeps that StringResource afterwards. _collectCommonMainString2Resources reads every
 * property of this file, so calling it builds all 39 and puts each under its own key. It does not
 * touch the keys registered by the String1 function.
 */
@file:OptIn(InternalResourceApi::class)

package talrano.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource

/**
 * Picks up the chain where text_comment left off: 3438 + 32 + 1 = 3471 and 4960 + 52 + 1 = 5013.
 * From here each start is the previous start plus its length plus one, for instance 3471 + 33 + 1
 * = 3505 for text_confirm.
 */
val Res.string.text_comments: StringResource by lazy { res("text_comments", 3471, 33, 5013, 53) }
val Res.string.text_confirm: StringResource by lazy { res("text_confirm", 3505, 32, 5067, 52) }
val Res.string.text_confirm_sign_out: StringResource by lazy { res("text_confirm_sign_out", 3538, 65, 5120, 73) }
val Res.string.text_delete: StringResource by lazy { res("text_delete", 3604, 27, 5194, 39) }
val Res.string.text_dismiss: StringResource by lazy { res("text_dismiss", 3632, 32, 5234, 36) }
val Res.string.text_episodes: StringResource by lazy { res("text_episodes", 3665, 33, 5271, 41) }
/**
 * Its lengths, 109 and 189, are among the largest here, and the next entry still follows from
 * them: 3699 + 109 + 1 = 3809 and 5313 + 189 + 1 = 5503.
 */
val Res.string.text_explain_before_watch: StringResource by lazy { res("text_explain_before_watch", 3699, 109, 5313, 189) }
val Res.string.text_featured: StringResource by lazy { res("text_featured", 3809, 33, 5503, 41) }
val Res.string.text_forward_to_browser: StringResource by lazy { res("text_forward_to_browser", 3843, 75, 5545, 99) }
val Res.string.text_login: StringResource by lazy { res("text_login", 3919, 30, 5645, 34) }
val Res.string.text_minutes_short: StringResource by lazy { res("text_minutes_short", 3950, 30, 5680, 38) }
val Res.string.text_no_messages: StringResource by lazy { res("text_no_messages", 3981, 40, 5719, 60) }
val Res.string.text_offtopic: StringResource by lazy { res("text_offtopic", 4022, 33, 5780, 37) }
val Res.string.text_pay_attention: StringResource by lazy { res("text_pay_attention", 4056, 42, 5818, 70) }
val Res.string.text_random: StringResource by lazy { res("text_random", 4099, 27, 5889, 43) }
val Res.string.text_rate: StringResource by lazy { res("text_rate", 4127, 33, 5933, 61) }
val Res.string.text_rate_chapters: StringResource by lazy { res("text_rate_chapters", 4161, 38, 5995, 42) }
val Res.string.text_repeat_the_loading: StringResource by lazy { res("text_repeat_the_loading", 4200, 51, 6038, 79) }
val Res.string.text_rereadings: StringResource by lazy { res("text_rereadings", 4252, 35, 6118, 59) }
val Res.string.text_rewatches: StringResource by lazy { res("text_rewatches", 4288, 34, 6178, 50) }
val Res.string.text_schedule: StringResource by lazy { res("text_schedule", 4323, 33, 6229, 49) }
val Res.string.text_score: StringResource by lazy { res("text_score", 4357, 26, 6279, 34) }
val Res.string.text_settings: StringResource by lazy { res("text_settings", 4384, 33, 6314, 45) }
val Res.string.text_show_all_s: StringResource by lazy { res("text_show_all_s", 4418, 27, 6360, 31) }
val Res.string.text_show_all_u: StringResource by lazy { res("text_show_all_u", 4446, 35, 6392, 55) }
val Res.string.text_status: StringResource by lazy { res("text_status", 4482, 27, 6448, 35) }
val Res.string.text_sure_to_delete_all_notifications: StringResource by lazy { res("text_sure_to_delete_all_notifications", 4510, 81, 6484, 105) }
val Res.string.text_sure_to_logout: StringResource by lazy { res("text_sure_to_logout", 4592, 71, 6590, 131) }
/**
 * text_sure_to_logout_animelib follows text_sure_to_logout directly: 4592 + 71 + 1 = 4664 and 6590
 * + 131 + 1 = 6722.
 */
val Res.string.text_sure_to_logout_animelib: StringResource by lazy { res("text_sure_to_logout_animelib", 4664, 76, 6722, 120) }
val Res.string.text_to_profile: StringResource by lazy { res("text_to_profile", 4741, 39, 6843, 47) }
val Res.string.text_to_settings: StringResource by lazy { res("text_to_settings", 4781, 40, 6891, 52) }
val Res.string.text_unknown: StringResource by lazy { res("text_unknown", 4822, 32, 6944, 48) }
val Res.string.text_updates: StringResource by lazy { res("text_updates", 4855, 32, 6993, 48) }
val Res.string.text_updates_anime: StringResource by lazy { res("text_updates_anime", 4888, 42, 7042, 62) }
// theme_* and title_auth sort after text_voices, but String3 keeps only its fixed entries.
val Res.string.theme_dark: StringResource by lazy { res("theme_dark", 4931, 26, 7105, 34) }
/**
 * The theme_* entries continue straight from text_updates_anime with no gap: 4888 + 42 + 1 = 4931
 * for theme_dark, then 4931 + 26 + 1 = 4958 here.
 */
val Res.string.theme_dark_amoled: StringResource by lazy { res("theme_dark_amoled", 4958, 41, 7140, 53) }
val Res.string.theme_light: StringResource by lazy { res("theme_light", 5000, 27, 7194, 39) }
val Res.string.theme_system: StringResource by lazy { res("theme_system", 5028, 28, 7234, 52) }
/**
 * title_auth is the last entry both declared and registered in this file, ending at 5057 + 46 =
 * 5103 and 7287 + 58 = 7345.
 */
val Res.string.title_auth: StringResource by lazy { res("title_auth", 5057, 46, 7287, 58) }

/**
 * Adds one entry per property above and nothing else. A key already in the map is replaced by put,
 * and every other existing entry stays. Reading each property here forces its lazy initializer, so
 * after the call every StringResource of this file exists.
 */
@InternalResourceApi
internal fun _collectCommonMainString2Resources(map: MutableMap<String, StringResource>) {
  // Key literals keep the declaration order and are spelled exactly like the key each property
  // passes to res, so a lookup by key gives back the resource built for that key.
  map.put("text_comments", Res.string.text_comments)
  map.put("text_confirm", Res.string.text_confirm)
  map.put("text_confirm_sign_out", Res.string.text_confirm_sign_out)
  map.put("text_delete", Res.string.text_delete)
  map.put("text_dismiss", Res.string.text_dismiss)
  map.put("text_episodes", Res.string.text_episodes)
  map.put("text_explain_before_watch", Res.string.text_explain_before_watch)
  map.put("text_featured", Res.string.text_featured)
  map.put("text_forward_to_browser", Res.string.text_forward_to_browser)
  map.put("text_login", Res.string.text_login)
  map.put("text_minutes_short", Res.string.text_minutes_short)
  map.put("text_no_messages", Res.string.text_no_messages)
  map.put("text_offtopic", Res.string.text_offtopic)
  map.put("text_pay_attention", Res.string.text_pay_attention)
  map.put("text_random", Res.string.text_random)
  map.put("text_rate", Res.string.text_rate)
  map.put("text_rate_chapters", Res.string.text_rate_chapters)
  map.put("text_repeat_the_loading", Res.string.text_repeat_the_loading)
  map.put("text_rereadings", Res.string.text_rereadings)
  map.put("text_rewatches", Res.string.text_rewatches)
  map.put("text_schedule", Res.string.text_schedule)
  map.put("text_score", Res.string.text_score)
  map.put("text_settings", Res.string.text_settings)
  map.put("text_show_all_s", Res.string.text_show_all_s)
  map.put("text_show_all_u", Res.string.text_show_all_u)
  map.put("text_status", Res.string.text_status)
  map.put("text_sure_to_delete_all_notifications", Res.string.text_sure_to_delete_all_notifications)
  map.put("text_sure_to_logout", Res.string.text_sure_to_logout)
  map.put("text_sure_to_logout_animelib", Res.string.text_sure_to_logout_animelib)
  map.put("text_to_profile", Res.string.text_to_profile)
  map.put("text_to_settings", Res.string.text_to_settings)
  map.put("text_unknown", Res.string.text_unknown)
  map.put("text_updates", Res.string.text_updates)
  map.put("text_updates_anime", Res.string.text_updates_anime)
  // The map entry is the same lazy instance that Res.string.theme_dark returns.
  map.put("theme_dark", Res.string.theme_dark)
  map.put("theme_dark_amoled", Res.string.theme_dark_amoled)
  map.put("theme_light", Res.string.theme_light)
  map.put("theme_system", Res.string.theme_system)
  // Last put of this file; a property added above stays out of the map until a line like this one
  // is added for it.
  map.put("title_auth", Res.string.title_auth)
}
