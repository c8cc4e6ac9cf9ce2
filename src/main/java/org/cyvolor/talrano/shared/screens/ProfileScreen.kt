/*
 * Shows the profile tab by collecting the view model's login response and UI state, then drawing
 * one body for the current login result: a sign-in prompt, a spinner, a reload button, or the
 * signed-in user view with its comment sheet. Every body except the signed-in one has a settings
 * icon that sends ToggleDialog(Settings) to the model. The dialog state held in the model's UI
 * state decides whether the settings screen, the sign-out confirmation or the comment sheet is
 * visible. A LaunchedEffect hides the navigation bars while most dialogs are open and shows them
 * again otherwise.
 */
package org.cyvolor.talrano.shared.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import org.cyvolor.talrano.shared.events.ContentDetailEvent
import org.cyvolor.talrano.shared.models.states.BaseDialogState
import org.cyvolor.talrano.shared.models.states.showDialogs
import org.cyvolor.talrano.shared.models.viewModels.ProfileViewModel
import org.cyvolor.talrano.shared.network.client.ApiRoutes
import org.cyvolor.talrano.shared.network.response.LoginResponse
import org.cyvolor.talrano.shared.ui.templates.Comments
import org.cyvolor.talrano.shared.utils.navigation.LocalBarVisibility
import org.cyvolor.talrano.shared.utils.navigation.Screen
import org.cyvolor.talrano.shared.utils.rememberVerifiedDomain
import org.cyvolor.talrano.shared.utils.ui.rememberCommentListState
import org.jetbrains.compose.resources.stringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.action_add_app_links
import talrano.composeapp.generated.resources.action_cancel
import talrano.composeapp.generated.resources.action_exit
import talrano.composeapp.generated.resources.action_reload
import talrano.composeapp.generated.resources.action_settings
import talrano.composeapp.generated.resources.text_add_app_links
import talrano.composeapp.generated.resources.text_confirm_sign_out
import talrano.composeapp.generated.resources.text_forward_to_browser
import talrano.composeapp.generated.resources.text_pay_attention
import talrano.composeapp.generated.resources.title_auth

/**
 * Reads the bar controller once here, so the signed-in view and the effect below both act on the
 * same bars.
 */
@Composable
fun ProfileScreen(
    onNavigate: (Screen) -> Unit
) {
    /*
    Структура:

    1) залогиненный: userView, комментарии, диалоги
    2) загрузка, error-view
    3) авторизация, сообщить о проверке приложения
    */
    val visibilityController = LocalBarVisibility.current

    /*
    Инициализация модели, состояния и отклика
    */
    val model = viewModel { ProfileViewModel(createSavedStateHandle()) }
    // The response only decides which body is drawn, while the state below drives dialogs, so the
    // two flows are collected separately and recomposition follows each one.
    val response = model.response.collectAsStateWithLifecycle()
    val userState = model.state.collectAsStateWithLifecycle()

    // Any other response subtype draws no body at all, but the settings screen and sign-out dialog
    // below are still composed.
    when (val userResponse = response.value) {
        is LoginResponse.NotLogged -> LoginScreen { model.onEvent(ContentDetailEvent.ToggleDialog(BaseDialogState.User.Settings)) }
        is LoginResponse.Logging -> LoadingScreen { model.onEvent(ContentDetailEvent.ToggleDialog(BaseDialogState.User.Settings)) }
        is LoginResponse.NetworkError -> ErrorScreen(onReload = model::loadData) { model.onEvent(ContentDetailEvent.ToggleDialog(BaseDialogState.User.Settings)) }
        is LoginResponse.Logged -> {
            UserView(
                user = userResponse.user,
                state = userState.value,
                mailManager = model.mailManager,
                onEvent = model::onEvent,
                onNavigate = onNavigate,
                onShowSignOut = model::onShowSignOut,
                visibilityController = visibilityController,
            )

            // The paging flow is taken from the signed-in user object, so comment paging is
            // collected only while the response is Logged and stops when it leaves that state.
            val commentData = userResponse.user.comments.collectAsLazyPagingItems()
            val commentState = rememberCommentListState(commentData, model.commentEvent)
            // The sheet stays composed while signed in and is only shown when dialogState is a
            // Comments state; dismissing it sets dialogState back to null.
            Comments(
                state = commentState,
                visibility = userState.value.dialogState is BaseDialogState.Comments,
                isSending = userState.value.isSendingComment,
                onDismiss = { model.onEvent(ContentDetailEvent.ToggleDialog(null)) },
                onNavigate = onNavigate,
                onAdd = { value, isSpoiler -> model.onEvent(ContentDetailEvent.CreateComment(value, isSpoiler)) },
                onEdit = { id, value, isSpoiler -> model.onEvent(ContentDetailEvent.UpdateComment(id, value, isSpoiler)) },
                onDelete = { id -> model.onEvent(ContentDetailEvent.DeleteComment(id)) }
            )
        }
        else -> Unit
    }

    // Both values are effect keys, so the bar visibility is recomputed each time either one
    // changes.
    val dialogState = userState.value.dialogState
    val showDialogs = userState.value.showDialogs
    LaunchedEffect(dialogState, showDialogs) {
        // Bars hide for any open dialog except Logout, or whenever showDialogs is true. For
        // example, Settings open hides them, Logout open with showDialogs false keeps them shown,
        // and null with showDialogs false shows them.
        if ((userState.value.dialogState != null && userState.value.dialogState != BaseDialogState.User.Logout) || userState.value.showDialogs) {
            visibilityController.hide()
        } else {
            visibilityController.show()
        }
    }

    // Always composed, with only isVisible switched, so this screen itself decides how to appear
    // and disappear.
    SettingsScreen(
        isVisible = userState.value.dialogState is BaseDialogState.User.Settings,
        onBack = { model.onEvent(ContentDetailEvent.ToggleDialog(null)) }
    )

    // The sign-out confirmation is drawn over whichever body is active and leaves the bars
    // visible; confirming calls model.signOut, and cancelling clears dialogState.
    if (userState.value.dialogState is BaseDialogState.User.Logout) {
        DialogLogout(
            onDismiss = { model.onEvent(ContentDetailEvent.ToggleDialog(null)) },
            onConfirm = model::signOut,
        )
    }
}


/**
 * Sign-in only works once the app's domain is verified, so an unverified domain gets a prompt to
 * add app links in the system settings instead of the sign-in button.
 */
@Composable
private fun LoginScreen(onClick: () -> Unit) {
    val uriHandler = LocalUriHandler.current
    val domain = rememberVerifiedDomain()

    Box(modifier = Modifier.fillMaxSize().safeDrawingPadding()) {
        IconButtonSettings(onClick)
        if (domain.isVerified()) {
            Column(modifier = Modifier.align(Alignment.Center).width(240.dp)) {
                // Sign-in happens in the browser at ApiRoutes.authUri; this screen does not handle
                // the callback, so the result can only come back to it through the model's
                // response flow.
                Button(
                    onClick = { uriHandler.openUri(ApiRoutes.authUri) },
                    modifier = Modifier.fillMaxWidth()
                ) { Text(stringResource(Res.string.title_auth)) }

                Text(
                    text = stringResource(Res.string.text_forward_to_browser),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        } else {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.align(Alignment.Center).fillMaxWidth().padding(horizontal = 16.dp)
            ) {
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
                // Opens the system settings through the remembered domain helper, and isVerified
                // is read again on the next composition.
                FilledTonalButton(onClick = domain::onSettingsLaunch) {
                    Text(text = stringResource(Res.string.action_add_app_links))
                }
            }
        }
    }
}

@Composable
private fun LoadingScreen(onClick: () -> Unit) {
    Box(modifier = Modifier.fillMaxSize().safeDrawingPadding()) {
        IconButtonSettings(onClick)
        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
    }
}

@Composable
private fun ErrorScreen(
    onReload: () -> Unit,
    onClick: () -> Unit
) {
    Box(modifier = Modifier.fillMaxSize().safeDrawingPadding()) {
        IconButtonSettings(onClick)
        FilledTonalButton(onClick = onReload, modifier = Modifier.align(Alignment.Center)) {
            Text(stringResource(Res.string.action_reload))
        }
    }
}

/**
 * Declared on BoxScope so it can align itself to the top-end corner of whichever Box it is placed
 * in; the three non-signed-in bodies all use it.
 */
@Composable
private fun BoxScope.IconButtonSettings(onClick: () -> Unit) {
    IconButton(onClick, modifier = Modifier.align(Alignment.TopEnd).padding(8.dp)) {
        Image(
            imageVector = Icons.Default.Settings,
            contentDescription = stringResource(Res.string.action_settings)
        )
    }
}

/**
 * Диалог подтверждения выхода из аккаунта
 * */
@Composable
private fun DialogLogout(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Tapping outside the dialog and pressing cancel both call onDismiss, so either one only
    // closes the dialog without signing out.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onConfirm) { Text(stringResource(Res.string.action_exit)) } },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(Res.string.action_cancel)) } },
        text = { Text(stringResource(Res.string.text_confirm_sign_out)) }
    )
}
