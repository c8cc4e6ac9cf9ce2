/*
 * Renders message, notification and dialog lists in Compose and reports user actions through
 * callbacks. Messages and Notifications inspect LazyPagingItems load states to choose a
 * full-screen loader, an error, empty text or the list, and they add a loader or retry row while
 * the next page loads. Each message row remembers a read flag synced from its AsyncData read state
 * and uses it to animate its background. While the read or delete state is Loading, a spinner
 * takes that button's place. Read toggles go upward as the message id plus 1 when the row is
 * unread or 0 when it is read. DialogList wraps a one-shot Response in AnimatedScreen.
 */
package org.cyvolor.talrano.shared.ui.templates

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemKey
import org.cyvolor.talrano.shared.models.ui.list.Dialog
import org.cyvolor.talrano.shared.models.ui.list.Message
import org.cyvolor.talrano.shared.network.response.AsyncData
import org.cyvolor.talrano.shared.network.response.Response
import org.cyvolor.talrano.shared.utils.ResourceText
import org.cyvolor.talrano.shared.utils.enums.Kind
import org.cyvolor.talrano.shared.utils.enums.Status
import org.cyvolor.talrano.shared.utils.navigation.Screen
import org.jetbrains.compose.resources.stringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.bookmark
import talrano.composeapp.generated.resources.broadcast_message_club
import talrano.composeapp.generated.resources.check
import talrano.composeapp.generated.resources.text_no_messages
import talrano.composeapp.generated.resources.trash
import talrano.composeapp.generated.resources.vector_bookmark
import talrano.composeapp.generated.resources.vector_check

/**
 * Trash vector drawn with VectorIcon's default tint.
 */
val trashIcon = @Composable { VectorIcon(Res.drawable.trash) }

/**
 * Lazy-list item slot that shows the loading indicator with 8 dp padding, for use as a list row.
 */
val loadingItem: @Composable LazyItemScope.() -> Unit = {
    LoadingScreen(Modifier.padding(8.dp))
}

/**
 * Small label text for broadcast messages. It sets only the onTertiaryContainer text color, so the
 * caller supplies the tertiaryContainer Surface behind it, as BaseMessageCardItem does.
 */
val broadcastLabel: @Composable () -> Unit = {
    Text(
        text = stringResource(Res.string.broadcast_message_club),
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        style = MaterialTheme.typography.labelSmall.copy(
            color = MaterialTheme.colorScheme.onTertiaryContainer
        )
    )
}

/**
 * Draws the same trash vector as trashIcon.
 */
val trashIconAt365 = @Composable { VectorIcon(Res.drawable.trash) }

/**
 * bookmark and check here are plain drawables, not the vector_bookmark and vector_check resources
 * that the read buttons below use.
 */
val bookmarkIcon = @Composable { VectorIcon(Res.drawable.bookmark) }

val checkIcon = @Composable { VectorIcon(Res.drawable.check) }

val trashIconAt462 = @Composable { VectorIcon(Res.drawable.trash) }

/**
 * Same padded loader row as loadingItem.
 */
val loadingItemAt523: @Composable LazyItemScope.() -> Unit = {
    LoadingScreen(Modifier.padding(8.dp))
}

/**
 * Shows a Response of dialogs through AnimatedScreen: a loader or retry screen until the Response
 * succeeds, then a scrolling list. Tapping a row reports the dialog id and its read flag through
 * getDialog.
 */
@Composable
fun DialogList(
    dialogs: Response<List<Dialog>, Exception>,
    getDialog: (id: Long, read: Boolean) -> Unit,
    loadData: () -> Unit
) {
    // onRetry is loadData itself, so a retry re-runs the same load that produced the error.
    AnimatedScreen(
        data = dialogs,
        onRetry = loadData
    ) { dialogList ->
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Rows are keyed by dialog id, which keeps each row's composition state attached to
            // its dialog when the list reorders. Duplicate ids make LazyColumn throw.
            items(
                items = dialogList,
                key = { it.id }
            ) { dialog ->
                ListItem(
                    headlineContent = {
                        Text(
                            text = dialog.nickname,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    },
                    supportingContent = {
                        Text(
                            text = dialog.lastMessage,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                    },
                    leadingContent = {
                        CircleContentImage(
                            url = dialog.avatar,
                            modifier = Modifier.size(56.dp)
                        )
                    },
                    modifier = Modifier.clickable { getDialog(dialog.id, dialog.isRead) }
                )
            }
        }
    }
}

/**
 * Row for a message linked to a titled item. MediaListItem shows the item's details, and its
 * content slot holds the read-toggle and delete buttons. The container color animates between the
 * read and unread colors.
 */
@Composable
private fun MessageCardItem(
    title: String,
    kind: Kind,
    season: ResourceText,
    score: String,
    status: Status,
    image: String,
    isRead: AsyncData<Boolean>,
    isDeleting: AsyncData<Boolean>,
    onClick: () -> Unit,
    onMarkRead: (Int) -> Unit,
    onDelete: () -> Unit
) {
    // Remembered with no key, so the initial read.value (or false when it is null) is captured
    // once per row and is later updated only from Success states below.
    val currentIsRead = remember { mutableStateOf(isRead.value ?: false) }

    // Runs on every composition. Whenever read arrives as Success, its data is copied into the
    // remembered flag, so the last known result survives a later non-Success state.
    when (isRead) {
        is AsyncData.Success -> {
            currentIsRead.value = isRead.data
        }

        else -> {}
    }

    // A non-null read.value wins. When it is null the remembered flag is used, so the background
    // keeps its last known color instead of falling back to the unread color.
    val displayIsRead = isRead.value ?: currentIsRead.value

    // Unread rows get surfaceVariant at 40% alpha, and read rows get plain surface.
    val unreadBackground = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f)
    val readBackground = MaterialTheme.colorScheme.surface
    // animateColorAsState tweens over 300 ms toward the new target whenever displayIsRead flips,
    // instead of switching the color at once.
    val backgroundColor by animateColorAsState(
        targetValue = if (displayIsRead) readBackground else unreadBackground,
        animationSpec = tween(durationMillis = 300)
    )

    MediaListItem(
        title = title,
        kind = kind,
        season = season.asComposableString(),
        score = score,
        status = status,
        poster = image,
        content = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // AnimatedContent cross-fades when the isRead object changes. For example, a
                // change from Success to Loading after a tap swaps the button for a 40 dp spinner.
                AnimatedContent(targetState = isRead) { isRead ->
                    when (isRead) {
                        is AsyncData.Loading -> {
                            CircularProgressIndicator(modifier = Modifier.size(40.dp))
                        }

                        is AsyncData.Success -> {
                            // The flag sent is the inverse of the current state. With value false
                            // the tap sends 1, and with value true it sends 0. Messages adds the
                            // message id before passing the flag on.
                            FilledTonalIconButton(
                                onClick = {
                                    onMarkRead(if (!isRead.value) 1 else 0)
                                }
                            ) {
                                // A read message shows the bookmark vector and an unread one the
                                // check vector, so the icon matches the flag the tap will send.
                                VectorIcon(
                                    resource = if (isRead.value) Res.drawable.vector_bookmark
                                    else Res.drawable.vector_check
                                )
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.width(8.dp))
                // While isDeleting is Loading, a spinner replaces the delete button. A Success
                // with value true renders nothing in this slot.
                AnimatedContent(targetState = isDeleting) { isDeleting ->
                    when (isDeleting) {
                        is AsyncData.Loading -> {
                            CircularProgressIndicator(modifier = Modifier.size(40.dp))
                        }

                        is AsyncData.Success -> {
                            if (!isDeleting.value) {
                                FilledTonalIconButton(
                                    onClick = onDelete,
                                    colors = IconButtonDefaults.filledTonalIconButtonColors(
                                        containerColor = MaterialTheme.colorScheme.errorContainer,
                                        contentColor = MaterialTheme.colorScheme.onErrorContainer
                                    )
                                ) {
                                    Icon(
                                        imageVector = Icons.Default.Delete,
                                        contentDescription = null
                                    )
                                }
                            }
                        }
                    }
                }
            }
        },
        containerColor = backgroundColor,
        onClick = onClick
    )
}

/**
 * Paged list of messages. Rows linked to an item render as MessageCardItem and the others as
 * BaseMessageCardItem. Clicks become Screen navigation, and read or delete actions carry the
 * message id.
 */
@Composable
fun Messages(
    list: LazyPagingItems<Message>,
    onNavigate: (Screen) -> Unit,
    onMarkRead: (Long, Int) -> Unit,
    onDelete: (Long) -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The full-screen states below apply only when no items are loaded. Once items exist, a
        // refresh that is in progress or has failed keeps the list visible instead.
        val refresh = list.loadState.refresh
        when {
            refresh is LoadState.Loading && list.itemCount == 0 -> {
                LoadingScreen(
                    modifier = Modifier.background(MaterialTheme.colorScheme.surface)
                )
            }

            // Retry here repeats the failed refresh through LazyPagingItems.retry.
            refresh is LoadState.Error && list.itemCount == 0 -> {
                ErrorScreen(onRetry = list::retry)
            }

            // The empty text needs both a finished refresh and an append that reports the end.
            // With zero items but more pages possible, the else branch shows an empty list, whose
            // append row can still show loading or an error.
            refresh is LoadState.NotLoading && list.itemCount == 0
                && list.loadState.append.endOfPaginationReached
            -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(stringResource(Res.string.text_no_messages))
                }
            }

            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // itemKey builds keys from the message id and gives placeholder slots a key of
                    // their own. Reading list[index] also tells Paging which items are in view, so
                    // it can fetch more.
                    items(
                        count = list.itemCount,
                        key = list.itemKey { it.id }
                    ) { index ->
                        val message = list[index]
                        // A null entry is a placeholder that is not loaded yet. It renders
                        // nothing, not even a divider.
                        if (message != null) {
                            // Inside this let, it is the linked item. In onMarkRead below,
                            // however, it is the Int flag from the card, which shadows the linked
                            // item.
                            message.linked.let {
                                if (it != null) {
                                    // Tapping the card opens the linked item's screen by the
                                    // linked item's id, not the message's id.
                                    MessageCardItem(
                                        title = it.title,
                                        kind = it.kind,
                                        season = it.season,
                                        score = it.score,
                                        status = it.status,
                                        image = it.poster,
                                        onClick = { onNavigate(Screen.Anime(it.id)) },
                                        isRead = message.read,
                                        isDeleting = message.isDeleting,
                                        onMarkRead = { onMarkRead(message.id, it) },
                                        onDelete = { onDelete(message.id) }
                                    )
                                } else {
                                    // Messages without a linked item show the sender, the body and
                                    // the same action buttons. Tapping the sender opens that
                                    // user's screen.
                                    BaseMessageCardItem(
                                        message = message,
                                        onUserClick = { onNavigate(Screen.User(it)) },
                                        onMarkRead = { onMarkRead(message.id, it) },
                                        onDelete = { onDelete(message.id) }
                                    )
                                }
                            }
                            // A divider follows every loaded row except the last, so none sits
                            // below the final item.
                            if (index < list.itemCount - 1) {
                                HorizontalDivider()
                            }
                        }
                    }
                    // These extra rows follow the items and reflect only the append (next-page)
                    // state; the prepend state is not shown.
                    if (list.loadState.append is LoadState.Loading) {
                        item {
                            LoadingScreen()
                        }
                    }
                    if (list.loadState.append is LoadState.Error) {
                        item {
                            ErrorScreen(onRetry = list::retry)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Plain message row: a tappable header with the sender's avatar, nickname, an optional broadcast
 * label and the action buttons. The HTML body sits below it, on the same animated read/unread
 * background as MessageCardItem.
 */
@Composable
private fun BaseMessageCardItem(
    message: Message,
    onUserClick: (Long) -> Unit,
    onMarkRead: (Int) -> Unit,
    onDelete: () -> Unit
) {
    // Same remembered read-flag scheme as MessageCardItem: captured once, overwritten from every
    // Success, and used when read.value is null.
    val currentIsRead = remember { mutableStateOf(message.read.value ?: false) }

    // Если статус изменился на Success — обновляем локальное состояние
    when (val asyncRead = message.read) {
        is AsyncData.Success -> {
            currentIsRead.value = asyncRead.data
        }

        else -> {}
    }

    val displayIsRead: Boolean = message.read.value ?: currentIsRead.value

    val unreadBackground = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f)
    val readBackground = MaterialTheme.colorScheme.surface
    val backgroundColor by animateColorAsState(
        targetValue = if (displayIsRead) readBackground else unreadBackground,
        animationSpec = tween(durationMillis = 300)
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // A tap on the header row reports the sender id. The padding comes after clickable, so the
        // padding area also responds to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onUserClick(message.from.id) }
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CircleContentImage(
                url = message.from.avatar,
                modifier = Modifier.size(40.dp)
            )

            Spacer(modifier = Modifier.width(12.dp))

            // weight(1f) gives the name column the spare width. This pushes the buttons to the end
            // and lets a long nickname ellipsize on one line.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = message.from.nickname,
                    style =
                        MaterialTheme.typography.titleMedium.copy(
                            color = MaterialTheme.colorScheme.onSurface,
                        ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The broadcast label appears under the nickname only for broadcast messages, on a
                // tertiaryContainer chip.
                if (message.isBroadcast) {
                    Surface(
                        color = MaterialTheme.colorScheme.tertiaryContainer,
                        shape = MaterialTheme.shapes.extraSmall
                    ) { broadcastLabel() }
                }
            }

            // offset moves the buttons 4 dp to the right when they are placed, without changing
            // the row's measured layout.
            Row(
                modifier = Modifier
                    .offset(x = 4.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Same toggle as in MessageCardItem: Loading shows a spinner, and Success shows a
                // button that sends 1 when unread and 0 when read.
                AnimatedContent(targetState = message.read) { isRead ->
                    when (isRead) {
                        is AsyncData.Loading -> {
                            CircularProgressIndicator(modifier = Modifier.size(40.dp))
                        }

                        is AsyncData.Success -> {
                            FilledTonalIconButton(
                                onClick = {
                                    onMarkRead(if (!isRead.value) 1 else 0)
                                }
                            ) {
                                VectorIcon(
                                    resource = if (isRead.value) Res.drawable.vector_bookmark
                                    else Res.drawable.vector_check
                                )
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.width(8.dp))
                // A spinner replaces the delete button while isDeleting is Loading. The button is
                // shown only for a Success whose value is false.
                AnimatedContent(targetState = message.isDeleting) { isDeleting ->
                    when (isDeleting) {
                        is AsyncData.Loading -> {
                            CircularProgressIndicator(modifier = Modifier.size(40.dp))
                        }

                        is AsyncData.Success -> {
                            if (!isDeleting.value) {
                                FilledTonalIconButton(
                                    onClick = onDelete,
                                    colors = IconButtonDefaults.filledTonalIconButtonColors(
                                        containerColor = MaterialTheme.colorScheme.errorContainer,
                                        contentColor = MaterialTheme.colorScheme.onErrorContainer
                                    )
                                ) {
                                    Icon(
                                        imageVector = Icons.Default.Delete,
                                        contentDescription = null
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // The body is rendered as HTML below the header, inside the same padded, colored column.
        HtmlContent(
            content = message.body
        )
    }
}

/**
 * Notification row with a larger avatar, the nickname and creation time, read and delete buttons,
 * and an HTML body. Unlike the rows above, it takes the raw id-based callbacks and swaps its
 * buttons without animation.
 */
@Composable
private fun Notification(
    message: Message,
    modifier: Modifier = Modifier,
    onMarkRead: (Long, Int) -> Unit,
    onDelete: (Long) -> Unit,
    onNavigate: (Screen) -> Unit
) {
    // Same remembered read flag as the other rows. It stays with its message because Notifications
    // gives every row a message-id key.
    val currentIsRead = remember { mutableStateOf(message.read.value ?: false) }

    // Если статус изменился на Success — обновляем локальное состояние
    when (val asyncRead = message.read) {
        is AsyncData.Success -> {
            currentIsRead.value = asyncRead.data
        }

        else -> {}
    }

    val displayIsRead: Boolean = message.read.value ?: currentIsRead.value

    val unreadBackground = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f)
    val readBackground = MaterialTheme.colorScheme.surface
    val backgroundColor by animateColorAsState(
        targetValue = if (displayIsRead) readBackground else unreadBackground,
        animationSpec = tween(durationMillis = 300)
    )

    // The caller's modifier comes first, so the animateItem passed by Notifications applies to the
    // whole row before the background and padding.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Tapping the header row opens the sender's user screen. Unlike in BaseMessageCardItem,
        // this row adds no vertical padding of its own.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onNavigate(Screen.User(message.from.id)) },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CircleContentImage(
                url = message.from.avatar,
                modifier = Modifier.size(56.dp)
            )

            Spacer(modifier = Modifier.width(12.dp))

            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = message.from.nickname,
                    style =
                        MaterialTheme.typography.titleSmall.copy(
                            color = MaterialTheme.colorScheme.onSurface,
                            fontWeight = FontWeight.SemiBold,
                            fontSize = 16.sp
                        )
                )

                Text(
                    text = message.createdAt,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp
                    )
                )
            }
            // The weighted spacer absorbs the free width, so the buttons sit at the end while the
            // name column keeps its natural width.
            Spacer(modifier = Modifier.weight(1f))

            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The when matches Loading as an object and Success by type. The buttons change at
                // once, since there is no AnimatedContent here.
                when (message.read) {
                    AsyncData.Loading -> {
                        CircularProgressIndicator(modifier = Modifier.size(40.dp))
                    }

                    is AsyncData.Success -> {
                        // Comparing with true handles a nullable value. A read value of true sends
                        // 0 and shows the bookmark icon; any other value sends 1 and shows the
                        // check icon.
                        if (message.read.value == true) {
                            FilledTonalIconButton(
                                onClick = { onMarkRead(message.id, 0) }
                            ) {
                                VectorIcon(
                                    resource = Res.drawable.vector_bookmark
                                )
                            }
                        } else {
                            FilledTonalIconButton(
                                onClick = { onMarkRead(message.id, 1) }
                            ) {
                                VectorIcon(
                                    resource = Res.drawable.vector_check
                                )
                            }
                        }
                    }
                }
                // As in the other rows, a spinner shows while isDeleting is Loading. The delete
                // button appears only for a Success whose value is false, and a true value leaves
                // the slot empty.
                when (message.isDeleting) {
                    AsyncData.Loading -> {
                        CircularProgressIndicator(modifier = Modifier.size(40.dp))
                    }

                    is AsyncData.Success -> {
                        if (message.isDeleting.value == false) {
                            FilledTonalIconButton(
                                onClick = { onDelete(message.id) },
                                colors = IconButtonDefaults.filledTonalIconButtonColors(
                                    containerColor = MaterialTheme.colorScheme.errorContainer,
                                    contentColor = MaterialTheme.colorScheme.onErrorContainer
                                )
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Delete,
                                    contentDescription = null
                                )
                            }
                        }
                    }
                }
            }
        }

        // An 8 dp gap separates the header from the HTML body.
        Spacer(modifier = Modifier.height(8.dp))

        HtmlContent(
            content = message.body
        )
    }
}

/**
 * Paged notification list with the same load-state handling as Messages. It renders each loaded
 * entry as a Notification with placement animation.
 */
@Composable
fun Notifications(
    list: LazyPagingItems<Message>,
    onMarkRead: (Long, Int) -> Unit,
    onDelete: (Long) -> Unit,
    onNavigate: (Screen) -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        val refresh = list.loadState.refresh
        // The branches mirror Messages: a loader, retry or empty text only when the list has no
        // items, otherwise the list followed by append-state rows.
        when {
            refresh is LoadState.Loading && list.itemCount == 0 -> {
                LoadingScreen(
                    modifier = Modifier.background(MaterialTheme.colorScheme.surface)
                )
            }

            refresh is LoadState.Error && list.itemCount == 0 -> {
                ErrorScreen(onRetry = list::retry)
            }

            refresh is LoadState.NotLoading && list.itemCount == 0
                && list.loadState.append.endOfPaginationReached
            -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(stringResource(Res.string.text_no_messages))
                }
            }

            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Each row is keyed by message id. Null placeholders return early from the
                    // item lambda, so they render nothing.
                    items(
                        count = list.itemCount,
                        key = list.itemKey { it.id }
                    ) { index ->
                        val notification = list[index] ?: return@items

                        // animateItem animates insertion, removal and reordering, and it relies on
                        // the stable keys above. For example, the neighbors of a deleted
                        // notification slide into its place.
                        Notification(
                            message = notification,
                            modifier = Modifier.animateItem(),
                            onMarkRead = onMarkRead,
                            onDelete = onDelete,
                            onNavigate = onNavigate
                        )
                        // No divider follows the last loaded row.
                        if (index < list.itemCount - 1) {
                            HorizontalDivider()
                        }
                    }

                    // A trailing loader or retry row reflects the next-page load. Retry re-runs
                    // the failed load.
                    if (list.loadState.append is LoadState.Loading) {
                        item {
                            LoadingScreen()
                        }
                    }

                    if (list.loadState.append is LoadState.Error) {
                        item {
                            ErrorScreen(onRetry = list::retry)
                        }
                    }
                }
            }
        }
    }
}

// Loader, retry or content, cross-faded when the kind of state changes.
@Composable
fun <T> AnimatedScreen(
    data: Response<T, Exception>,
    onRetry: () -> Unit,
    content: @Composable (T) -> Unit
) {
    // contentKey uses the state's class. A new Success with different data recomposes the content
    // without a cross-fade, while a change from Loading to Error or to Success animates.
    AnimatedContent(targetState = data, contentKey = { it::class }) { state ->
        when (state) {
            Response.Loading -> LoadingScreen()
            is Response.Error -> ErrorScreen(onRetry = onRetry)
            is Response.Success -> content(state.data)
        }
    }
}
