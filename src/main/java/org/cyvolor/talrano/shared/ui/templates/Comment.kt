/*
 * Shows the paged comment sheet with its input bar, a menu on each comment and a confirmation
 * before deleting. The draft text, the spoiler flag, the comment being edited and the scroll
 * position all live in CommentListState, so they outlast the sheet being hidden. The only local
 * state is which comment awaits deletion. Sending calls onEdit or onAdd depending on
 * state.editing, and nothing here clears the draft afterwards. Deleting takes two steps: a menu
 * item records the id, then the dialog calls onDelete.
 */
package org.cyvolor.talrano.shared.ui.templates

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import org.cyvolor.talrano.shared.models.ui.Comment
import org.cyvolor.talrano.shared.utils.navigation.Screen
import org.cyvolor.talrano.shared.utils.ui.CommentListState
import org.jetbrains.compose.resources.stringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.text_change
import talrano.composeapp.generated.resources.text_comment
import org.cyvolor.talrano.shared.ui.templates.`ComposableSingletons$CommentKt` as Lambdas

/** The user's paged comments; the input row adds one or, after "change", edits one. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Comments(
    state: CommentListState,
    visibility: Boolean,
    isSending: Boolean,
    onDismiss: () -> Unit,
    onNavigate: (Screen) -> Unit,
    onAdd: (String, Boolean) -> Unit,
    onEdit: (Long, String, Boolean) -> Unit,
    onDelete: (Long) -> Unit
) {
    // This is the id of the comment awaiting confirmation, and null means no dialog is shown. It
    // uses plain remember, so it is lost on rotation.
    var deleting by remember { mutableStateOf<Long?>(null) }
    val items = state.items
    AnimatedVisibility(visible = visibility) {
        // Because it sits inside AnimatedVisibility, this handler exists only while the sheet is
        // composed, including its exit animation.
        BackHandler(onBack = onDismiss)
        Scaffold(
            topBar = {
                TopAppBar(
                    title = Lambdas.commentsTitle,
                    navigationIcon = { IconButton(onClick = onDismiss, content = Lambdas.closeIcon) },
                    actions = { IconButton(onClick = items::refresh, content = Lambdas.refreshIcon) }
                )
            },
            bottomBar = {
                Row(
                    modifier = Modifier.background(MaterialTheme.colorScheme.surface).imePadding().padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The cancel button appears only in edit mode, and state.edit(null) leaves
                    // that mode.
                    if (state.editing != null) IconButton(onClick = { state.edit(null) }, content = Lambdas.closeIcon)
                    OutlinedTextField(value = state.text, onValueChange = { state.text = it }, modifier = Modifier.weight(1f))
                    Checkbox(checked = state.isSpoiler, onCheckedChange = { state.isSpoiler = it })
                    OfftopicBadge()
                    // Here let returns Unit, which is not null, so onAdd runs only when editing is
                    // null. The button is disabled while a send is in flight and while the text is
                    // empty or only whitespace.
                    TextButton(
                        onClick = {
                            state.editing?.let { onEdit(it, state.text, state.isSpoiler) }
                                ?: onAdd(state.text, state.isSpoiler)
                        },
                        enabled = !isSending && state.text.isNotBlank()
                    ) {
                        // The label switches with the mode: add when editing is null, change
                        // otherwise.
                        Text(text = stringResource(if (state.editing == null) Res.string.text_comment else Res.string.text_change))
                    }
                }
            }
        ) { paddings ->
            LazyColumn(state = state.listState, contentPadding = paddings) {
                // Reading items[index] also tells paging which position is shown, which can start
                // the next page load. Placeholder nulls render nothing.
                items(count = items.itemCount) { index ->
                    items[index]?.let { CommentItem(it, onNavigate, state::edit) { deleting = it.id } }
                }
                // One loader row covers both the first load and the next page. Errors add no row
                // here; the top bar's refresh button reloads the list.
                if (items.loadState.refresh is LoadState.Loading || items.loadState.append is LoadState.Loading) {
                    item(content = Lambdas.loadingItem)
                }
            }
        }
    }

    // Confirming clears the id before calling onDelete, so the dialog closes whatever the delete
    // does. Tapping outside, pressing back or pressing the dismiss button closes it without
    // deleting.
    deleting?.let { id ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            confirmButton = {
                TextButton(onClick = { deleting = null; onDelete(id) }, content = Lambdas.confirmButtonContent)
            },
            dismissButton = { TextButton(onClick = { deleting = null }, content = Lambdas.dismissButtonContent) },
            title = Lambdas.deleteText
        )
    }
}

/**
 * Tapping the row opens the menu. Tapping the avatar goes to the author's profile instead, because
 * the avatar's own clickable takes that tap.
 */
@Composable
private fun CommentItem(comment: Comment, onNavigate: (Screen) -> Unit, onChange: (Comment) -> Unit, onDelete: () -> Unit) {
    // The menu flag belongs to this item's composition, so an item scrolled out and back comes
    // back with its menu closed.
    var menu by remember { mutableStateOf(false) }
    Box {
        ListItem(
            headlineContent = { Text(text = comment.nickname) },
            modifier = Modifier.clickable { menu = true },
            overlineContent = { Text(text = comment.createdAt) },
            supportingContent = { Text(text = comment.text) },
            leadingContent = {
                CircleContentImage(
                    url = comment.avatar,
                    modifier = Modifier.size(40.dp).clickable { onNavigate(Screen.User(comment.userId)) }
                )
            },
            trailingContent = { if (comment.isOfftopic) OfftopicBadge() }
        )
        // The menu is placed against the Box that wraps the ListItem, so it opens at the tapped
        // comment.
        DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
            DropdownMenuItem(
                text = Lambdas.changeText,
                onClick = { menu = false; onChange(comment) },
                leadingIcon = Lambdas.editIcon
            )
            DropdownMenuItem(
                text = Lambdas.deleteText,
                onClick = { menu = false; onDelete() },
                leadingIcon = Lambdas.deleteIcon
            )
        }
    }
}

@Composable
private fun OfftopicBadge() {
    // A small tertiary-coloured tag used both beside the input checkbox and on comments marked
    // offtopic.
    Surface(
        color = MaterialTheme.colorScheme.tertiaryContainer,
        shape = MaterialTheme.shapes.extraSmall,
        content = Lambdas.offtopicLabel
    )
}
