/*
 * Declares the first block of string accessors and registers them by key. Each accessor is built
 * lazily on first read through the shared res helper. That helper records where the English and
 * default entries sit in their compiled resource files, as a byte offset and length for each. The
 * collect function reads every accessor in the block, which builds them all and puts each under
 * its own key in the caller's map.
 */
@file:OptIn(InternalResourceApi::class)

package talrano.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource

/**
 * Arguments after the key are the English offset and length, then the default offset and length.
 * Here the English entry takes bytes 230 to 281 and the default entry bytes 648 to 739.
 */
val Res.string.action_add_app_links: StringResource by lazy { res("action_add_app_links", 230, 52, 648, 92) }
/**
 * Entries in a run follow one another with one byte between. action_add_app_links ends at 281, so
 * action_cancel starts at 283, and the default side goes 739 to 741 in the same way.
 */
val Res.string.action_cancel: StringResource by lazy { res("action_cancel", 283, 29, 741, 37) }
val Res.string.action_exit: StringResource by lazy { res("action_exit", 313, 31, 779, 35) }
val Res.string.action_reload: StringResource by lazy { res("action_reload", 345, 29, 815, 45) }
val Res.string.action_settings: StringResource by lazy { res("action_settings", 375, 35, 861, 47) }
/**
 * The key is used as it stands; the offsets alone say where its text sits in each file.
 */
val Res.string.blank: StringResource by lazy { res("blank", 411, 13, 909, 13) }
val Res.string.broadcast_message_club: StringResource by lazy { res("broadcast_message_club", 425, 50, 923, 66) }
val Res.string.kind_manga: StringResource by lazy { res("kind_manga", 476, 26, 990, 34) }
val Res.string.kind_manhwa: StringResource by lazy { res("kind_manhwa", 503, 27, 1025, 35) }
val Res.string.kind_movie: StringResource by lazy { res("kind_movie", 531, 26, 1061, 34) }
/**
 * The English entry here is longer than the default one, so lengths need not favour either
 * language.
 */
val Res.string.kind_music: StringResource by lazy { res("kind_music", 558, 34, 1096, 30) }
val Res.string.kind_novel: StringResource by lazy { res("kind_novel", 593, 26, 1127, 38) }
val Res.string.kind_ona: StringResource by lazy { res("kind_ona", 620, 20, 1166, 20) }
val Res.string.kind_ova: StringResource by lazy { res("kind_ova", 641, 20, 1187, 20) }
val Res.string.kind_special: StringResource by lazy { res("kind_special", 662, 32, 1208, 48) }
/**
 * After kind_tv the run goes on directly to linked_type_anime at 723, skipping the next line.
 */
val Res.string.kind_tv: StringResource by lazy { res("kind_tv", 695, 27, 1257, 35) }
/**
 * Offsets need not follow key order. This entry sits far later, at 13095 in the English file and
 * 19041 in the default one, outside the surrounding run.
 */
val Res.string.kind_tv_special: StringResource by lazy { res("kind_tv_special", 13095, 39, 19041, 55) }
val Res.string.linked_type_anime: StringResource by lazy { res("linked_type_anime", 723, 33, 1293, 41) }
val Res.string.linked_type_manga: StringResource by lazy { res("linked_type_manga", 757, 33, 1335, 41) }
val Res.string.list_view_column: StringResource by lazy { res("list_view_column", 791, 32, 1377, 40) }
val Res.string.list_view_grid: StringResource by lazy { res("list_view_grid", 824, 30, 1418, 38) }
val Res.string.menu_profile: StringResource by lazy { res("menu_profile", 855, 32, 1457, 40) }
val Res.string.origin_game: StringResource by lazy { res("origin_game", 888, 27, 1498, 31) }
val Res.string.origin_light_novel: StringResource by lazy { res("origin_light_novel", 916, 42, 1530, 42) }
val Res.string.origin_manga: StringResource by lazy { res("origin_manga", 959, 28, 1573, 36) }
val Res.string.origin_original: StringResource by lazy { res("origin_original", 988, 35, 1610, 47) }
val Res.string.origin_other: StringResource by lazy { res("origin_other", 1024, 28, 1658, 36) }
/**
 * Like kind_tv_special, this one lies past the main run, at 13135 and 19097. Its English start
 * follows kind_tv_special's end plus one byte.
 */
val Res.string.origin_visual_novel: StringResource by lazy { res("origin_visual_novel", 13135, 43, 19097, 75) }
val Res.string.palette_blue: StringResource by lazy { res("palette_blue", 1053, 28, 1695, 36) }
val Res.string.palette_default: StringResource by lazy { res("palette_default", 1082, 35, 1732, 55) }
val Res.string.palette_green: StringResource by lazy { res("palette_green", 1118, 29, 1788, 41) }
/**
 * An entry whose length matches on both sides, 44 bytes, shows that the two files are sized
 * independently even when equal.
 */
val Res.string.preference_cache_size_mb: StringResource by lazy { res("preference_cache_size_mb", 1148, 44, 1830, 44) }
val Res.string.preferences_app_view_category: StringResource by lazy { res("preferences_app_view_category", 1193, 53, 1875, 65) }
val Res.string.preferences_cache: StringResource by lazy { res("preferences_cache", 1247, 49, 1941, 85) }
val Res.string.preferences_color_palette: StringResource by lazy { res("preferences_color_palette", 1297, 53, 2027, 77) }
val Res.string.preferences_dynamic_colors: StringResource by lazy { res("preferences_dynamic_colors", 1351, 58, 2105, 70) }
val Res.string.preferences_ep_auto_add_settings: StringResource by lazy { res("preferences_ep_auto_add_settings", 1410, 64, 2176, 92) }
val Res.string.preferences_ep_auto_add_summary_settings: StringResource by lazy { res("preferences_ep_auto_add_summary_settings", 1475, 104, 2269, 164) }
val Res.string.preferences_list_behaviour_category: StringResource by lazy { res("preferences_list_behaviour_category", 1580, 51, 2434, 59) }
val Res.string.preferences_ratings_linked_type_show_settings: StringResource by lazy { res("preferences_ratings_linked_type_show_settings", 1632, 77, 2494, 113) }
val Res.string.preferences_ratings_list_show_settings: StringResource by lazy { res("preferences_ratings_list_show_settings", 1710, 74, 2608, 114) }
val Res.string.preferences_show_list_size: StringResource by lazy { res("preferences_show_list_size", 1785, 54, 2723, 98) }
/**
 * Last accessor in this block; the run continues in other String files.
 */
val Res.string.preferences_start_page_settings: StringResource by lazy { res("preferences_start_page_settings", 1840, 55, 2822, 87) }

/**
 * Registration goes by key. Reading each accessor here forces its lazy creation, so every resource
 * in the block is built once this runs.
 */
@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  // Keys are the same text as the accessor names, so a lookup by key returns the matching
  // accessor.
  map.put("action_add_app_links", Res.string.action_add_app_links)
  map.put("action_cancel", Res.string.action_cancel)
  map.put("action_exit", Res.string.action_exit)
  map.put("action_reload", Res.string.action_reload)
  map.put("action_settings", Res.string.action_settings)
  map.put("blank", Res.string.blank)
  map.put("broadcast_message_club", Res.string.broadcast_message_club)
  map.put("kind_manga", Res.string.kind_manga)
  map.put("kind_manhwa", Res.string.kind_manhwa)
  map.put("kind_movie", Res.string.kind_movie)
  map.put("kind_music", Res.string.kind_music)
  map.put("kind_novel", Res.string.kind_novel)
  map.put("kind_ona", Res.string.kind_ona)
  map.put("kind_ova", Res.string.kind_ova)
  map.put("kind_special", Res.string.kind_special)
  map.put("kind_tv", Res.string.kind_tv)
  map.put("kind_tv_special", Res.string.kind_tv_special)
  map.put("linked_type_anime", Res.string.linked_type_anime)
  map.put("linked_type_manga", Res.string.linked_type_manga)
  map.put("list_view_column", Res.string.list_view_column)
  map.put("list_view_grid", Res.string.list_view_grid)
  map.put("menu_profile", Res.string.menu_profile)
  map.put("origin_game", Res.string.origin_game)
  map.put("origin_light_novel", Res.string.origin_light_novel)
  map.put("origin_manga", Res.string.origin_manga)
  map.put("origin_original", Res.string.origin_original)
  map.put("origin_other", Res.string.origin_other)
  // Out-of-run entries are still listed in alphabetical key order here, independent of their
  // offsets.
  map.put("origin_visual_novel", Res.string.origin_visual_novel)
  map.put("palette_blue", Res.string.palette_blue)
  map.put("palette_default", Res.string.palette_default)
  map.put("palette_green", Res.string.palette_green)
  map.put("preference_cache_size_mb", Res.string.preference_cache_size_mb)
  map.put("preferences_app_view_category", Res.string.preferences_app_view_category)
  map.put("preferences_cache", Res.string.preferences_cache)
  map.put("preferences_color_palette", Res.string.preferences_color_palette)
  map.put("preferences_dynamic_colors", Res.string.preferences_dynamic_colors)
  map.put("preferences_ep_auto_add_settings", Res.string.preferences_ep_auto_add_settings)
  map.put("preferences_ep_auto_add_summary_settings", Res.string.preferences_ep_auto_add_summary_settings)
  map.put("preferences_list_behaviour_category", Res.string.preferences_list_behaviour_category)
  map.put("preferences_ratings_linked_type_show_settings", Res.string.preferences_ratings_linked_type_show_settings)
  map.put("preferences_ratings_list_show_settings", Res.string.preferences_ratings_list_show_settings)
  map.put("preferences_show_list_size", Res.string.preferences_show_list_size)
  // This ends the block's registrations. An accessor added above but not here would not be in the
  // name map.
  map.put("preferences_start_page_settings", Res.string.preferences_start_page_settings)
}
