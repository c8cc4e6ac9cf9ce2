/*
 * Renders a paged source of Content as a list or a grid, and supplies the poster card the grid
 * uses. ContentList reads the refresh and append load states from source.items and the list-view
 * preference. It then checks four branches in order: full-area loader, full-area retry, column,
 * grid. Both lazy layouts key their items with source.key and report a tap as an id and a title
 * through onAnimeClick. MediaGridItemDefaults supplies the title's line limit and style unless a
 * caller passes its own.
 */
package org.cyvolor.talrano.shared.ui.templates

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.paging.LoadState
import androidx.paging.compose.itemKey
import coil3.compose.AsyncImage
import org.cyvolor.talrano.shared.di.preferences
import org.cyvolor.talrano.shared.models.ui.list.ContentSource
import org.cyvolor.talrano.shared.models.ui.list.ContentViewType
import org.cyvolor.talrano.shared.utils.enums.ListView
import org.cyvolor.talrano.shared.utils.extensions.toContent

/**
 * Paged Content as a grid of cards, or as rows when type is ADAPTIVE_ITEM, the window is compact
 * and the list-view setting is a column. A first load fills the area with its loader or retry;
 * later pages show them as a last full-width item.
 */
@Composable
fun ContentList(
    type: ContentViewType,
    source: ContentSource,
    contentPadding: PaddingValues,
    listState: LazyListState,
    lazyGridState: LazyGridState,
    isCompactHeight: Boolean,
    onAnimeClick: (id: String, title: String?) -> Unit
) {
    val items = source.items
    // The preference is collected as state, so changing the list view in settings recomposes this
    // and switches the layout straight away.
    val listView by preferences.listViewFlow.collectAsStateWithLifecycle()
    val refresh = items.loadState.refresh
    val append = items.loadState.append

    when {
        // These two branches apply only with zero items. A refresh over, say, 40 loaded items
        // falls through, so those items stay visible instead of giving way to the loader or retry
        // screen.
        refresh is LoadState.Loading && items.itemCount == 0 ->
            LoadingScreen(modifier = Modifier.padding(contentPadding))

        refresh is LoadState.Error && items.itemCount == 0 ->
            ErrorScreen(onRetry = items::retry, modifier = Modifier.padding(contentPadding))

        // All three conditions must hold. For example, a compact window with the COLUMN setting
        // still gets the grid when type is not ADAPTIVE_ITEM.
        type == ContentViewType.ADAPTIVE_ITEM && isCompactHeight && listView == ListView.COLUMN ->
            LazyColumn(state = listState, contentPadding = contentPadding) {
                // Keys come from source.key, so each item keeps its identity, and the scroll
                // position holds, as pages load or the list refreshes.
                items(count = items.itemCount, key = items.itemKey(source.key)) { index ->
                    items[index]?.let { content ->
                        MediaListItem(
                            title = content.title,
                            kind = content.kind,
                            season = content.season.asComposableString(),
                            score = content.score.orEmpty(),
                            status = content.status,
                            poster = content.poster,
                            content = `ComposableSingletons$ContentKt`.arrowRightIcon,
                            containerColor = MaterialTheme.colorScheme.surface,
                            onClick = { onAnimeClick(content.id, content.title) }
                        )
                    }
                }
                // In the column, a loading append and a failed append are separate rows. Retry
                // calls items.retry, which repeats the failed load.
                if (append is LoadState.Loading) item(content = `ComposableSingletons$ContentKt`.loadingItem)
                if (append is LoadState.Error) item { ErrorScreen(onRetry = items::retry) }
            }

        else -> LazyVerticalGrid(
            columns = GridCells.Adaptive(if (isCompactHeight) 120.dp else 160.dp),
            state = lazyGridState,
            contentPadding = contentPadding.toContent(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            items(count = items.itemCount, key = items.itemKey(source.key)) { index ->
                items[index]?.let { content ->
                    MediaGridItem(
                        title = content.title,
                        imageUrl = content.poster,
                        subtitle = content.score,
                        onClick = { onAnimeClick(content.id, content.title) }
                    )
                }
            }
            // Any append state other than NotLoading gets one row spanning maxLineSpan. That
            // centres the loader or retry button across the grid instead of placing it in one
            // cell.
            if (append !is LoadState.NotLoading) item(span = { GridItemSpan(maxLineSpan) }) {
                if (append is LoadState.Error) ErrorScreen(onRetry = items::retry) else LoadingScreen()
            }
        }
    }
}

/**
 * A 2:3 poster with the title and an optional subtitle below; the whole card is clickable.
 */
@Composable
fun MediaGridItem(
    title: String,
    imageUrl: String,
    subtitle: String?,
    modifier: Modifier = Modifier,
    titleConfig: MediaGridItemDefaults.TitleConfig = MediaGridItemDefaults.titleConfig(),
    onClick: () -> Unit
) {
    // Clipping before clickable makes the touch ripple follow the rounded shape.
    Column(
        modifier = modifier
            .clip(MaterialTheme.shapes.medium)
            .clickable(onClick = onClick)
    ) {
        // The height follows the card width at 2:3, and Crop fills that box whatever the source
        // image's proportions. For example, a 120 dp wide card gives a 180 dp tall poster.
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .clip(MaterialTheme.shapes.medium),
            contentScale = ContentScale.Crop
        )
        Text(
            text = title,
            modifier = Modifier.padding(top = 4.dp),
            maxLines = titleConfig.maxLines,
            overflow = TextOverflow.Ellipsis,
            style = titleConfig.style
        )
        // A null subtitle leaves no space, so cards without one are shorter.
        if (subtitle != null) Text(
            text = subtitle,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

object MediaGridItemDefaults {
    data class TitleConfig(val maxLines: Int, val style: TextStyle)

    /**
     * This is composable because the default style reads MaterialTheme, which is available only
     * during composition.
     */
    @Composable
    fun titleConfig(
        maxLines: Int = 2,
        style: TextStyle = MaterialTheme.typography.bodyMedium
    ) = TitleConfig(maxLines, style)
}
