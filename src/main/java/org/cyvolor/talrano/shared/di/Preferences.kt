/*
 * Keeps the app's settings in a private SharedPreferences file named settings and exposes each one
 * as a StateFlow. Every flow is filled from the file once, when AppPreferences is constructed.
 * After that only the setters change it, writing the file first and then the flow. The token lives
 * in the same file but has no flow and is read fresh on each access. A single instance is held in
 * the top-level preferences.
 */
package org.cyvolor.talrano.shared.di

import android.content.Context
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import me.zhanghai.compose.preference.createPreferenceFlow
import org.cyvolor.talrano.shared.utils.CACHE_LIST
import org.cyvolor.talrano.shared.utils.enums.LinkedType
import org.cyvolor.talrano.shared.utils.enums.ListView
import org.cyvolor.talrano.shared.utils.enums.Menu
import org.cyvolor.talrano.shared.utils.enums.Palette
import org.cyvolor.talrano.shared.utils.enums.Theme
import org.cyvolor.talrano.shared.utils.enums.WatchStatus

/**
 * Assigned in MainActivity.onCreate. The token plugin and the image loader read it later.
 */
lateinit var preferences: AppPreferences

/**
 * The app's settings over one SharedPreferences file. Each setter writes the file and updates its
 * flow, so screens see the new value at once and it survives a restart.
 */
class AppPreferences(context: Context) {
    private val store = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /** The same file as the library's flow, for ProvidePreferenceLocals. */
    val flow = createPreferenceFlow(store)

    /**
     * Enums are stored by entry name. A missing key, or a stored name that matches no entry,
     * yields default.
     */
    private fun <T : Enum<T>> enumFlow(key: String, entries: List<T>, default: T) =
        MutableStateFlow(entries.find { it.name == store.getString(key, null) } ?: default)

    private fun boolFlow(key: String, default: Boolean) =
        MutableStateFlow(store.getBoolean(key, default))

    /**
     * edit from core-ktx applies in the background by default. The flow changes at once while the
     * disk write completes later.
     */
    private fun <T : Enum<T>> set(key: String, flow: MutableStateFlow<T>, value: T) {
        store.edit { putString(key, value.name) }
        flow.value = value
    }

    private fun set(key: String, flow: MutableStateFlow<Boolean>, value: Boolean) {
        store.edit { putBoolean(key, value) }
        flow.value = value
    }

    /**
     * These initializers read store, so store must stay declared above them; property initializers
     * run top to bottom.
     */
    private val startPage = enumFlow("start_page", Menu.entries, Menu.CALENDAR)
    private val listView = enumFlow("list_view", ListView.entries, ListView.entries.first())
    private val episodeAutoAdd = boolFlow("episode_auto_add", false)
    private val showUserRateListSize = boolFlow("show_user_rate_list_size", true)
    private val userRatesStartType = enumFlow("user_rates_start_type", LinkedType.entries, LinkedType.ANIME)
    private val userRatesStartWatchStatus =
        enumFlow("user_rates_start_watch_status", WatchStatus.entries, WatchStatus.entries.first())
    /**
     * The cache size is in megabytes and defaults to the first value of CACHE_LIST.
     */
    private val cache = MutableStateFlow(store.getInt("cache", CACHE_LIST.first()))
    private val themeState = enumFlow("theme", Theme.entries, Theme.entries.first())
    private val dynamicColorsState = boolFlow("dynamic_colors", false)
    private val palette = enumFlow("palette", Palette.entries, Palette.entries.first())

    val startPageFlow: StateFlow<Menu> = startPage
    val listViewFlow: StateFlow<ListView> = listView
    val episodeAutoAddFlow: StateFlow<Boolean> = episodeAutoAdd
    val showUserRateListSizeFlow: StateFlow<Boolean> = showUserRateListSize
    val userRatesStartTypeFlow: StateFlow<LinkedType> = userRatesStartType
    val userRatesStartWatchStatusFlow: StateFlow<WatchStatus> = userRatesStartWatchStatus
    val cacheFlow: StateFlow<Int> = cache
    val theme: StateFlow<Theme> = themeState
    val dynamicColors: StateFlow<Boolean> = dynamicColorsState
    val colorPaletteFlow: StateFlow<Palette> = palette

    /**
     * No flow backs the token. Each get reads the file, so a new token takes effect on the next
     * request. Setting null removes the key instead of storing a value.
     */
    var token: String?
        get() = store.getString("token", null)
        set(value) = store.edit { if (value == null) remove("token") else putString("token", value) }

    fun setStartPage(value: Menu) = set("start_page", startPage, value)
    fun setListView(value: ListView) = set("list_view", listView, value)
    fun setAutoIncrementEpisode(value: Boolean) = set("episode_auto_add", episodeAutoAdd, value)
    fun setShowUserRatesListSize(value: Boolean) = set("show_user_rate_list_size", showUserRateListSize, value)
    fun setUserRatesStartType(value: LinkedType) = set("user_rates_start_type", userRatesStartType, value)
    fun setUserRatesStartWatchStatus(value: WatchStatus) =
        set("user_rates_start_watch_status", userRatesStartWatchStatus, value)
    fun setTheme(value: Theme) = set("theme", themeState, value)
    fun setDynamicColors(value: Boolean) = set("dynamic_colors", dynamicColorsState, value)
    fun setPalette(value: Palette) = set("palette", palette, value)

    /**
     * Follows the same write-then-flow order as the enum and boolean setters, for an Int.
     */
    fun setCache(value: Int) {
        store.edit { putInt("cache", value) }
        cache.value = value
    }
}
