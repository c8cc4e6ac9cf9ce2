/*
 * Starts the app: it fills the shared settings and the API client, registers the image loader,
 * then shows a two-page screen with a bottom navigation bar. Order matters here. The HTTP client's
 * token plugin and the image loader's disk cache both read preferences, so preferences is assigned
 * first. The selected page lives in saveable state and starts either from a sign-in redirect or
 * from the stored start page. Screens get a shared BarVisibility through LocalBarVisibility and
 * can use it to hide or show the bar.
 */
package org.cyvolor.talrano

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import coil3.SingletonImageLoader
import org.cyvolor.talrano.shared.di.AppPreferences
import org.cyvolor.talrano.shared.di.createHttpClient
import org.cyvolor.talrano.shared.di.createImageLoader
import org.cyvolor.talrano.shared.di.httpClient
import org.cyvolor.talrano.shared.di.preferences
import org.cyvolor.talrano.shared.screens.CalendarScreen
import org.cyvolor.talrano.shared.screens.ProfileScreen
import org.cyvolor.talrano.shared.ui.theme.Theme
import org.cyvolor.talrano.shared.utils.enums.Menu
import org.cyvolor.talrano.shared.utils.navigation.BarVisibility
import org.cyvolor.talrano.shared.utils.navigation.LocalBarVisibility
import org.jetbrains.compose.resources.stringResource

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the two lines below. The token plugin reads preferences on every
        // request and createImageLoader reads its cache size, and reading the lateinit property
        // before this assignment throws.
        preferences = AppPreferences(applicationContext)
        httpClient = createHttpClient()
        // The loader is built by createImageLoader, which sizes its disk cache from the cache
        // setting at the moment it runs.
        SingletonImageLoader.setSafe { createImageLoader(it) }

        // The sign-in redirect carries the authorization code; ProfileViewModel reads it from its
        // SavedStateHandle, whose defaults are these extras.
        val code = intent.data?.getQueryParameter("code")
        if (code != null) intent.putExtra("code", code)
        // A sign-in redirect always opens the profile page, where the code is read. Otherwise the
        // stored start page is used, which is CALENDAR until the user picks another.
        val startPage = if (code != null) Menu.PROFILE else preferences.startPageFlow.value

        setContent {
            Theme {
                // There is one BarVisibility per composition. It is kept across recompositions but
                // not saved, so it resets when the activity is recreated.
                val barVisibility = remember { BarVisibility() }
                // rememberSaveable keeps the chosen page across configuration changes. startPage
                // only seeds the first value and is not read again.
                var page by rememberSaveable { mutableStateOf(startPage) }
                CompositionLocalProvider(LocalBarVisibility provides barVisibility) {
                    Scaffold(
                        bottomBar = {
                            AnimatedVisibility(visible = barVisibility.isVisible.value) {
                                NavigationBar {
                                    // There is one item per Menu entry, in declaration order.
                                    // CALENDAR gets the calendar icon and every other entry gets
                                    // the person icon.
                                    Menu.entries.forEach { menu ->
                                        NavigationBarItem(
                                            selected = page == menu,
                                            onClick = { page = menu },
                                            icon = {
                                                Icon(
                                                    imageVector = if (menu == Menu.CALENDAR) Icons.Default.DateRange
                                                    else Icons.Default.Person,
                                                    contentDescription = null
                                                )
                                            },
                                            label = { Text(text = stringResource(menu.title)) }
                                        )
                                    }
                                }
                            }
                        }
                    ) { paddings ->
                        // Screens without a page here (anime, catalogue, user) stop at onNavigate.
                        Box(modifier = Modifier.padding(bottom = paddings.calculateBottomPadding())) {
                            // Each Menu entry needs a branch here. A new entry also needs a screen
                            // and, unless the person icon fits, an icon choice in the bar above.
                            when (page) {
                                Menu.CALENDAR -> CalendarScreen(onNavigate = {})
                                Menu.PROFILE -> ProfileScreen(onNavigate = {})
                            }
                        }
                    }
                }
            }
        }
    }
}
