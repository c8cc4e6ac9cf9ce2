/*
 * Provides a full-screen dialog that asks the user to let sign-in links open in the app. Its
 * button hands the click to the remembered domain's onSettingsLaunch. The screen shows only while
 * isVisible is true, and dismissing it calls onBack. A settings-list entry with the same label is
 * defined alongside, so a settings list can offer a way to the screen.
 */
package org.cyvolor.talrano.shared.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import me.zhanghai.compose.preference.Preference
import org.cyvolor.talrano.shared.ui.templates.AnimatedDialogScreen
import org.cyvolor.talrano.shared.utils.rememberVerifiedDomain
import org.jetbrains.compose.resources.stringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.action_add_app_links
import talrano.composeapp.generated.resources.text_add_app_links
import talrano.composeapp.generated.resources.text_pay_attention

/** Explains why sign-in links should open in the app and leads to the app-link settings. */
@Composable
fun DeeplinkScreen(
    isVisible: Boolean,
    onBack: () -> Unit
) {
    // Remembered across recompositions; its onSettingsLaunch is bound directly as the button's
    // click handler.
    val domain = rememberVerifiedDomain()
    // The title and the button use the same string resource, so both show the same action label.
    AnimatedDialogScreen(
        visible = isVisible,
        title = stringResource(Res.string.action_add_app_links),
        onDismiss = onBack
    ) { paddings ->
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.fillMaxSize().padding(paddings).padding(horizontal = 16.dp)
        ) {
            // Heading text in the large title style, centred like the body below.
            Text(
                text = stringResource(Res.string.text_pay_attention),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge
            )
            Text(
                text = stringResource(Res.string.text_add_app_links),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
            // The only action on the screen; leaving without it goes through onDismiss, which
            // calls onBack.
            FilledTonalButton(onClick = domain::onSettingsLaunch) {
                Text(text = stringResource(Res.string.action_add_app_links))
            }
        }
    }
}

/**
 * Adds one settings row with the action label; what the click does is up to the caller, for
 * instance showing DeeplinkScreen.
 */
fun LazyListScope.deeplinkSetting(onClick: () -> Unit) {
    item {
        Preference(
            title = { Text(text = stringResource(Res.string.action_add_app_links)) },
            onClick = onClick
        )
    }
}
