package org.cyvolor.talrano.shared.utils.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.paging.compose.LazyPagingItems
import kotlinx.coroutines.flow.Flow
import org.cyvolor.talrano.shared.models.ui.Comment

/** The paged comments, their list position and the input row (text, flag, id of the edited one). */
class CommentListState(val items: LazyPagingItems<Comment>, val listState: LazyListState) {
    var text by mutableStateOf("")
    var isSpoiler by mutableStateOf(false)
    var editing by mutableStateOf<Long?>(null)

    fun edit(comment: Comment?) {
        editing = comment?.id
        text = comment?.body.orEmpty()
        isSpoiler = comment?.isOfftopic == true
    }
}

/** Each commentEvent (a change the server took) clears the input row and loads the list again. */
@Composable
fun rememberCommentListState(items: LazyPagingItems<Comment>, commentEvent: Flow<Unit>): CommentListState {
    val listState = rememberLazyListState()
    val state = remember(items, listState) { CommentListState(items, listState) }
    LaunchedEffect(state, commentEvent) {
        commentEvent.collect {
            state.edit(null)
            items.refresh()
        }
    }
    return state
}
