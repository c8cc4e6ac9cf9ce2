/*
 * Lays out a signed-in user's profile and puts the mail screen on top of it. UserView keeps only
 * one piece of local state, the showMail flag. Settings and comments are requested from the caller
 * as dialog toggles through onEvent, sign-out goes through onShowSignOut, and navigation from the
 * mail goes out through onNavigate. The badge's unread count is read from the mail manager's
 * dialogs flow, so it changes whenever that flow emits. An effect keyed on showMail and the
 * profile state's dialog flag together decide the bottom bar's visibility.
 */
package org.cyvolor.talrano.shared.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.SubcomposeAsyncImage
import org.cyvolor.talrano.shared.events.ContentDetailEvent
import org.cyvolor.talrano.shared.models.states.BaseDialogState
import org.cyvolor.talrano.shared.models.states.ProfileState
import org.cyvolor.talrano.shared.models.states.showDialogs
import org.cyvolor.talrano.shared.models.ui.User
import org.cyvolor.talrano.shared.models.viewModels.MailManager
import org.cyvolor.talrano.shared.network.response.Response
import org.cyvolor.talrano.shared.screens.ComposableSingletonsUserScreenKt as Lambdas
import org.cyvolor.talrano.shared.ui.templates.`ComposableSingletons$IconsKt`
import org.cyvolor.talrano.shared.utils.navigation.BarVisibility
import org.cyvolor.talrano.shared.utils.navigation.Screen
import org.jetbrains.compose.resources.stringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.action_exit
import talrano.composeapp.generated.resources.action_settings
import talrano.composeapp.generated.resources.text_comments

/**
 * The signed-in profile: avatar, nickname, the comments button and the mail, settings and sign-out
 * actions. The mail opens over the profile and hides the bottom bar while it is open.
 */
@Composable
fun UserView(
    user: User,
    state: ProfileState,
    mailManager: MailManager,
    onEvent: (ContentDetailEvent) -> Unit,
    onNavigate: (Screen) -> Unit,
    onShowSignOut: () -> Unit,
    visibilityController: BarVisibility
) {
    // rememberSaveable keeps the mail open across configuration changes such as rotation, where a
    // plain remember would reset it to closed.
    var showMail by rememberSaveable { mutableStateOf(false) }
    // Closing the mail brings the bar back only when no profile dialog still wants it hidden.
    LaunchedEffect(showMail) {
        // The effect also runs on first composition, so a fresh screen with the mail closed calls
        // show() unless state.showDialogs is true. Only showMail is a key, so a change in
        // state.showDialogs alone does not rerun it.
        if (showMail) visibilityController.hide() else if (!state.showDialogs) visibilityController.show()
    }
    val dialogs by mailManager.dialogs.collectAsStateWithLifecycle()
    // Only a successful response is counted, and loading, error or missing data give 0, which
    // hides the badge. For example, five dialogs of which two are unread give a badge of 2.
    val unread = (dialogs as? Response.Success)?.data?.count { !it.isRead } ?: 0

    Box(modifier = Modifier.fillMaxSize().safeDrawingPadding()) {
        Row(modifier = Modifier.align(Alignment.TopEnd).padding(8.dp)) {
            // This only flips the flag; hiding the bar follows from the effect above.
            IconButton(onClick = { showMail = true }) {
                BadgedBox(
                    badge = { if (unread > 0) Badge { Text(text = unread.toString()) } },
                    content = Lambdas.mailBadgeContent
                )
            }
            // Settings does not navigate. It sends a toggle event, so whoever handles the event
            // decides whether the settings dialog is open.
            IconButton(
                onClick = { onEvent(ContentDetailEvent.ToggleDialog(BaseDialogState.User.Settings)) },
                modifier = Modifier.described(stringResource(Res.string.action_settings)),
                content = Lambdas.settingsIcon
            )
            IconButton(
                onClick = onShowSignOut,
                modifier = Modifier.described(stringResource(Res.string.action_exit)),
                content = Lambdas.signOutIcon
            )
        }
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // With no content description the avatar is skipped by screen readers; the nickname
            // below it names the user.
            SubcomposeAsyncImage(
                model = user.avatar,
                contentDescription = null,
                modifier = Modifier.size(96.dp).clip(CircleShape),
                content = Lambdas.avatarContent
            )
            Text(text = user.nickname, style = MaterialTheme.typography.headlineSmall)
            FilledTonalIconButton(
                onClick = { onEvent(ContentDetailEvent.ToggleDialog(BaseDialogState.Comments)) },
                modifier = Modifier.described(stringResource(Res.string.text_comments)),
                content = `ComposableSingletons$IconsKt`.commentsIcon
            )
        }
    }

    // MailScreen is composed after the Box, so it draws above the profile. It is always composed
    // and gets its visibility as a parameter. Dismissing it clears showMail, which lets the effect
    // bring the bar back.
    MailScreen(
        mailManager = mailManager,
        visible = showMail,
        onDismiss = { showMail = false },
        onNavigate = onNavigate
    )
}

/**
 * Adds only a content description to the element's semantics, giving icon-only buttons a label
 * that screen readers announce.
 */
private fun Modifier.described(text: String) = semantics { contentDescription = text }
