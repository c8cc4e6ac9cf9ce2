/*
 * Builds the settings dialog by reading each stored setting from the shared preferences object as
 * Compose state. It renders them as list, switch and plain rows in three categories inside an
 * animated dialog, and writes edits back through setter method references. Each row shows the
 * collected state, so an edit appears only after the setter's flow emits the new value. A saveable
 * flag opens a separate deeplink dialog, which is composed next to the settings dialog rather than
 * inside it.
 */
package org.cyvolor.talrano.shared.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.cyvolor.talrano.shared.utils.data.preferences.ListPreference
import me.zhanghai.compose.preference.Preference
import me.zhanghai.compose.preference.ProvidePreferenceLocals
import me.zhanghai.compose.preference.SwitchPreference
import me.zhanghai.compose.preference.preferenceCategory
import org.cyvolor.talrano.shared.di.preferences
import org.cyvolor.talrano.shared.ui.templates.AnimatedDialogScreen
import org.cyvolor.talrano.shared.utils.CACHE_LIST
import org.cyvolor.talrano.shared.utils.data.preferences.rememberAppPreferences
import org.cyvolor.talrano.shared.utils.enums.LinkedType
import org.cyvolor.talrano.shared.utils.enums.ListView
import org.cyvolor.talrano.shared.utils.enums.Menu
import org.cyvolor.talrano.shared.utils.enums.Palette
import org.cyvolor.talrano.shared.utils.enums.Theme
import org.cyvolor.talrano.shared.utils.enums.WatchStatus
import org.cyvolor.talrano.shared.utils.isDynamicColorAvailable
import org.cyvolor.talrano.shared.utils.ui.rememberWindowSize
import org.jetbrains.compose.resources.stringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.preference_cache_size_mb
import talrano.composeapp.generated.resources.preferences_app_view_category
import talrano.composeapp.generated.resources.preferences_cache
import talrano.composeapp.generated.resources.preferences_color_palette
import talrano.composeapp.generated.resources.preferences_dynamic_colors
import talrano.composeapp.generated.resources.preferences_ep_auto_add_settings
import talrano.composeapp.generated.resources.preferences_ep_auto_add_summary_settings
import talrano.composeapp.generated.resources.preferences_list_behaviour_category
import talrano.composeapp.generated.resources.preferences_ratings_linked_type_show_settings
import talrano.composeapp.generated.resources.preferences_ratings_list_show_settings
import talrano.composeapp.generated.resources.preferences_show_list_size
import talrano.composeapp.generated.resources.preferences_start_page_settings
import talrano.composeapp.generated.resources.preferences_system_category
import talrano.composeapp.generated.resources.preferences_system_settings
import talrano.composeapp.generated.resources.preferences_theme_settings
import talrano.composeapp.generated.resources.preferences_view_list_type_settings
import talrano.composeapp.generated.resources.text_settings

/**
 * Shows the settings while isVisible is true, and calls onBack when the dialog is dismissed;
 * onBack is the only way the caller learns the dialog should close.
 */
@Composable
fun SettingsScreen(
    isVisible: Boolean,
    onBack: () -> Unit
) {
    // collectAsStateWithLifecycle without an initial value works only on StateFlow, so each of
    // these starts from the flow's current value. Collection pauses while the lifecycle is below
    // STARTED.
    val startPageState =
        preferences.startPageFlow.collectAsStateWithLifecycle()
    val listViewState =
        preferences.listViewFlow.collectAsStateWithLifecycle()
    val episodeAutoAddState =
        preferences.episodeAutoAddFlow.collectAsStateWithLifecycle()
    val userRatesListSizeState =
        preferences.showUserRateListSizeFlow.collectAsStateWithLifecycle()
    val userRatesStartType =
        preferences.userRatesStartTypeFlow.collectAsStateWithLifecycle()
    val userRatesStartWatchStatus =
        preferences.userRatesStartWatchStatusFlow.collectAsStateWithLifecycle()
    val cacheSize =
        preferences.cacheFlow.collectAsStateWithLifecycle()
    val theme =
        preferences.theme.collectAsStateWithLifecycle()
    val dynamicColor =
        preferences.dynamicColors.collectAsStateWithLifecycle()
    val colorPalette =
        preferences.colorPaletteFlow.collectAsStateWithLifecycle()

    // Read on every composition, so resizing the window adds or removes the list-view row below.
    val compactWindow =
        rememberWindowSize().isCompact
    // rememberSaveable keeps the deeplink dialog open across configuration changes and saved-state
    // restoration; a plain remember would reset it to closed.
    val showDeeplinkDialog =
        rememberSaveable { mutableStateOf(false) }

    // The template hands its content paddings to the lambda; they are applied to the LazyColumn so
    // rows are not drawn under the dialog's own chrome.
    AnimatedDialogScreen(
        visible = isVisible,
        title = stringResource(Res.string.text_settings),
        onDismiss = onBack
    ) { paddings ->
        ProvidePreferenceLocals(
            flow = rememberAppPreferences()
        ) {
            // All rows are lazy items, so the keys given to preferenceCategory must stay unique
            // within this column.
            LazyColumn(modifier = Modifier.padding(paddings)) {

                // Adds a header item keyed "app_view"; the theme, dynamic color and palette rows
                // that follow sit under it.
                preferenceCategory(
                    key = "app_view",
                    title = { Text(text = stringResource(Res.string.preferences_app_view_category)) }
                )

                // The summary shows the title of the current value, while valueToText gives the
                // label for each Theme entry in the picker. Both resolve the same title resource,
                // so the summary matches the chosen option.
                item {
                    ListPreference(
                        value = theme.value,
                        onValueChange = preferences::setTheme,
                        values = Theme.entries,
                        title = { Text(text = stringResource(Res.string.preferences_theme_settings)) },
                        summary = { Text(text = stringResource(theme.value.title)) },
                        valueToText = { AnnotatedString(stringResource(it.title)) }
                    )
                }

                item {
                    // The switch is disabled when isDynamicColorAvailable() returns false, but it
                    // still shows the stored value.
                    SwitchPreference(
                        value = dynamicColor.value,
                        onValueChange = preferences::setDynamicColors,
                        title = { Text(text = stringResource(Res.string.preferences_dynamic_colors)) },
                        enabled = isDynamicColorAvailable(),
                    )
                }

                item {
                    // Disabled while the dynamic color switch is on; the stored palette is kept
                    // and becomes editable again once that switch is turned off.
                    ListPreference(
                        value = colorPalette.value,
                        onValueChange = preferences::setPalette,
                        values = Palette.entries,
                        title = { Text(text = stringResource(Res.string.preferences_color_palette)) },
                        summary = { Text(text = stringResource(colorPalette.value.title)) },
                        valueToText = { AnnotatedString(stringResource(it.title)) },
                        enabled = !dynamicColor.value
                    )
                }

                preferenceCategory(
                    key = "app_lists_behaviour",
                    title = { Text(text = stringResource(Res.string.preferences_list_behaviour_category)) }
                )

                item {
                    ListPreference(
                        value = startPageState.value,
                        onValueChange = preferences::setStartPage,
                        values = Menu.entries,
                        title = { Text(text = stringResource(Res.string.preferences_start_page_settings)) },
                        summary = { Text(text = stringResource(startPageState.value.title)) },
                        valueToText = { AnnotatedString(stringResource(it.title)) }
                    )
                }

                // The list-view choice is only added as an item on compact windows; on wider
                // windows the row is left out entirely rather than shown disabled.
                if (compactWindow) {
                    item {
                        ListPreference(
                            value = listViewState.value,
                            onValueChange = preferences::setListView,
                            values = ListView.entries,
                            title = { Text(text = stringResource(Res.string.preferences_view_list_type_settings)) },
                            summary = { Text(text = stringResource(listViewState.value.title)) },
                            valueToText = { AnnotatedString(stringResource(it.title)) }
                        )
                    }
                }

                // Offers only LinkedType.userRatesType, not every LinkedType entry, so the stored
                // value is expected to be one of that subset.
                item {
                    ListPreference(
                        value = userRatesStartType.value,
                        onValueChange = preferences::setUserRatesStartType,
                        values = LinkedType.userRatesType,
                        title = { Text(text = stringResource(Res.string.preferences_ratings_linked_type_show_settings)) },
                        summary = { Text(text = stringResource(userRatesStartType.value.title)) },
                        valueToText = { AnnotatedString(stringResource(it.title)) }
                    )
                }

                // WatchStatus has an anime title and an optional manga title, so the summary and
                // the option labels are both built from the two.
                item {
                    ListPreference(
                        value = userRatesStartWatchStatus.value,
                        onValueChange = preferences::setUserRatesStartWatchStatus,
                        values = WatchStatus.entries,
                        title = { Text(text = stringResource(Res.string.preferences_ratings_list_show_settings)) },
                        summary = {
                            val summary = buildString {
                                // Example: a status whose anime title resolves to A and whose
                                // manga title resolves to B shows "A (B)"; with no manga title it
                                // shows just "A".
                                append(stringResource(userRatesStartWatchStatus.value.titleAnime))
                                // The parenthesised part is appended only when titleManga is
                                // non-null.
                                userRatesStartWatchStatus.value.titleManga?.let {
                                    append(" (${stringResource(it)})")
                                }
                            }

                            Text(text = summary)
                        },
                        valueToText = {
                            val valueToText = buildString {
                                append(stringResource(it.titleAnime))
                                // The inner it is the manga resource and shadows the outer it,
                                // which is the WatchStatus option being labelled.
                                it.titleManga?.let {
                                    append(" (${stringResource(it)})")
                                }
                            }

                            AnnotatedString(valueToText)
                        }
                    )
                }

                item {
                    SwitchPreference(
                        value = userRatesListSizeState.value,
                        onValueChange = preferences::setShowUserRatesListSize,
                        title = { Text(text = stringResource(Res.string.preferences_show_list_size)) }
                    )
                }

                // enabled reads preferences.token directly instead of collecting it. A token
                // change updates this row only when the screen next recomposes, and with no token
                // the switch stays off-limits.
                item {
                    SwitchPreference(
                        value = episodeAutoAddState.value,
                        onValueChange = preferences::setAutoIncrementEpisode,
                        title = { Text(text = stringResource(Res.string.preferences_ep_auto_add_settings)) },
                        enabled = preferences.token != null,
                        summary = { Text(text = stringResource(Res.string.preferences_ep_auto_add_summary_settings)) }
                    )
                }

                preferenceCategory(
                    key = "app_system",
                    title = { Text(text = stringResource(Res.string.preferences_system_category)) }
                )

                item {
                    Preference(
                        title = { Text(text = stringResource(Res.string.preferences_system_settings)) }
                    )
                }

                // Options come from CACHE_LIST. The summary and each option label pass the number
                // into the same preference_cache_size_mb format resource, so both show the size in
                // the same form.
                item {
                    ListPreference(
                        value = cacheSize.value,
                        onValueChange = preferences::setCache,
                        values = CACHE_LIST,
                        title = { Text(text = stringResource(Res.string.preferences_cache)) },
                        summary = { Text(text = stringResource(Res.string.preference_cache_size_mb, cacheSize.value)) },
                        valueToText = { AnnotatedString(stringResource(Res.string.preference_cache_size_mb, it)) }
                    )
                }

                // Adds the deeplink row; clicking it only sets the flag, and DeeplinkScreen below
                // reacts to that flag.
                deeplinkSetting(onClick = { showDeeplinkDialog.value = true })
            }
        }
    }

    // Always in composition, next to the settings dialog rather than inside it. Its visibility
    // follows the saveable flag, and its onBack clears the flag so the row can reopen it.
    DeeplinkScreen(
        isVisible = showDeeplinkDialog.value,
        onBack = { showDeeplinkDialog.value = false }
    )
}
