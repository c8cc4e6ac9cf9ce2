/*
 * Shows the user's mail from a MailManager in three tabs: dialogs, private messages and
 * notifications. All five flows are collected at the top, so each paged list keeps its loaded
 * pages while the user switches tabs. The selected tab survives recreation; the delete
 * confirmation flag does not. Back first closes an opened dialog and only then dismisses the
 * screen. Read all and delete all act on the message type of the current tab.
 */
package org.cyvolor.talrano.shared.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.paging.compose.collectAsLazyPagingItems
import org.cyvolor.talrano.shared.models.viewModels.MailManager
import org.cyvolor.talrano.shared.ui.templates.AnimatedDialogScreen
import org.cyvolor.talrano.shared.ui.templates.DialogList
import org.cyvolor.talrano.shared.ui.templates.Messages
import org.cyvolor.talrano.shared.ui.templates.Notifications
import org.cyvolor.talrano.shared.ui.templates.`ComposableSingletons$IconsKt`
import org.cyvolor.talrano.shared.utils.navigation.Screen
import org.jetbrains.compose.resources.stringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.blank

/**
 * Tabs of dialogs, private messages and notifications; an opened dialog shows its messages in the
 * first tab until back. The other two tabs offer read all and delete all, the latter confirmed.
 */
@Composable
fun MailScreen(
    mailManager: MailManager,
    visible: Boolean,
    onDismiss: () -> Unit,
    onNavigate: (Screen) -> Unit
) {
    val dialogs by mailManager.dialogs.collectAsStateWithLifecycle()
    val dialog by mailManager.dialog.collectAsStateWithLifecycle()
    val messages = mailManager.messages.collectAsLazyPagingItems()
    val notifications = mailManager.notifications.collectAsLazyPagingItems()
    val dialogMessages = mailManager.dialogMessages.collectAsLazyPagingItems()
    // rememberSaveable keeps the selected tab across recreation; confirmDelete below uses plain
    // remember and starts false again.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    var confirmDelete by remember { mutableStateOf(false) }
    // Tab 1 maps to "private" and tab 2 to "notifications"; tab 0 also maps to notifications but
    // shows no bulk buttons.
    val type = if (tab == 1) "private" else "notifications"
    // An opened dialog shows only while tab 0 is selected; switching tabs does not close it in the
    // manager, so it shows again on return.
    val inDialog = tab == 0 && dialog != null

    AnimatedDialogScreen(
        visible = visible,
        title = stringResource(Res.string.blank),
        onDismiss = { if (inDialog) mailManager.closeDialog() else onDismiss() }
    ) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues)) {
            PrimaryTabRow(selectedTabIndex = tab) {
                // Icons in tab order: index 0 for dialogs, 1 for private messages, 2 for
                // notifications, matching the branches of the when below.
                listOf(
                    `ComposableSingletons$IconsKt`.commentsIcon,
                    ComposableSingletonsUserScreenKt.messagesTabIcon,
                    @Composable { Icon(imageVector = Icons.Default.Notifications, contentDescription = null) }
                ).forEachIndexed { index, icon ->
                    Tab(selected = tab == index, onClick = { tab = index }, icon = icon)
                }
            }
            // Only the two message tabs have bulk actions.
            if (tab > 0) Row(modifier = Modifier.align(Alignment.End)) {
                IconButton(
                    onClick = { mailManager.readAll(type) },
                    content = ComposableSingletonsUserScreenKt.readAllIcon
                )
                // Here delete all only asks for confirmation; the request goes out from the
                // dialog's confirm button.
                IconButton(
                    onClick = { confirmDelete = true },
                    content = ComposableSingletonsUserScreenKt.deleteAllIcon
                )
            }
            when {
                // Checked first, so an open dialog replaces the dialog list in tab 0.
                inDialog -> Messages(
                    list = dialogMessages,
                    onNavigate = onNavigate,
                    onMarkRead = mailManager::markRead,
                    onDelete = mailManager::delete
                )

                // getDialog receives the dialog's id and read flag; for an unread dialog the
                // manager also marks its messages read.
                tab == 0 -> DialogList(
                    dialogs = dialogs,
                    getDialog = mailManager::getDialog,
                    loadData = mailManager::loadDialogs
                )

                // Both message lists use the manager's markRead and delete, whose progress shows
                // on each card without a reload.
                tab == 1 -> Messages(
                    list = messages,
                    onNavigate = onNavigate,
                    onMarkRead = mailManager::markRead,
                    onDelete = mailManager::delete
                )

                else -> Notifications(
                    list = notifications,
                    onMarkRead = mailManager::markRead,
                    onDelete = mailManager::delete,
                    onNavigate = onNavigate
                )
            }
        }
    }

    // Confirm clears the flag before sending, so the dialog closes at once; deleteAll then reloads
    // every list whatever the result.
    if (confirmDelete) AlertDialog(
        onDismissRequest = { confirmDelete = false },
        confirmButton = {
            TextButton(
                onClick = {
                    confirmDelete = false
                    mailManager.deleteAll(type)
                },
                content = ComposableSingletonsUserScreenKt.deleteAllConfirmContent
            )
        },
        dismissButton = {
            TextButton(
                onClick = { confirmDelete = false },
                content = ComposableSingletonsUserScreenKt.deleteAllDismissContent
            )
        },
        icon = ComposableSingletonsUserScreenKt.deleteAllDialogIcon,
        title = ComposableSingletonsUserScreenKt.deleteAllDialogTitle,
        text = ComposableSingletonsUserScreenKt.deleteAllDialogText
    )
}
