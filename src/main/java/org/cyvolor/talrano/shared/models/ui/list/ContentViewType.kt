package org.cyvolor.talrano.shared.models.ui.list

import androidx.paging.compose.LazyPagingItems

enum class ContentViewType {
    /**
     * Grid cards sized to the window; rows instead when the list-view setting is a column in a
     * compact window.
     */
    ADAPTIVE_ITEM
}

/**
 * Paged items for ContentList together with the key that identifies each item in the lazy layout.
 */
class ContentSource(
    val items: LazyPagingItems<Content>,
    val key: (Content) -> Any
)

fun LazyPagingItems<Content>.asSource(key: (Content) -> Any) = ContentSource(this, key)
