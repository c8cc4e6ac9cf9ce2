/*
 * Switches the locale that Compose content sees. provides takes a language tag, or the current
 * default when it is null, sets that locale as the JVM default and on the configuration, and
 * returns a LocalContext value built from that configuration. On Android 13 and later it also
 * passes the locale to LocaleManager.
 */
package org.cyvolor.talrano.shared.utils

import android.app.LocaleManager
import android.os.Build
import android.os.LocaleList
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidedValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.getSystemService
import java.util.Locale

@Suppress("unused")
object AppLocale {
    val current: String
        @Composable get() = LocalContext.current.getDefaultLocale()

    @Composable
    fun provides(locale: String?): ProvidedValue<*> {
        val context = LocalContext.current
        val configuration = LocalConfiguration.current
        val localeTag = locale ?: current
        val newLocale = Locale.forLanguageTag(localeTag)
        Locale.setDefault(newLocale)
        configuration.setLocale(newLocale)
        // Keyed on the locale, so the system call runs again only when the locale changes, not on
        // every recomposition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) LaunchedEffect(key1 = newLocale) {
            context.applicationContext.getSystemService<LocaleManager>()
                ?.applicationLocales = LocaleList(newLocale)
        }
        val newContext = context.createConfigurationContext(configuration)
        return LocalContext.provides(newContext)
    }
}
