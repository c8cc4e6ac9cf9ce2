/*
 * Loads an anime calendar through CalendarViewModel and shows it in a two-page pager, one page of
 * featured sections and one of per-date schedule sections. CalendarScreen owns the view model, the
 * pager state and a saveable flag for a full updates dialog, and it switches on the response to
 * show an error screen, a loading screen or CalendarView. CalendarView fills each page with
 * AnimeSection blocks, which lay cards out in a scrolling row or a wrapping flow, and OngoingCard
 * draws each card. Every click goes back out through onNavigate as a Screen value, and the updates
 * dialog can open only while the response is a success.
 */
package org.cyvolor.talrano.shared.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowForward
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.paging.LoadState
import kotlinx.coroutines.launch
import org.cyvolor.talrano.shared.models.ui.AnimeCalendar
import org.cyvolor.talrano.shared.models.ui.list.Content
import org.cyvolor.talrano.shared.models.ui.list.ContentViewType
import org.cyvolor.talrano.shared.models.ui.list.asSource
import org.cyvolor.talrano.shared.models.viewModels.CalendarViewModel
import org.cyvolor.talrano.shared.network.response.Response
import org.cyvolor.talrano.shared.ui.templates.AnimatedDialogScreen
import org.cyvolor.talrano.shared.ui.templates.ContentList
import org.cyvolor.talrano.shared.ui.templates.ErrorScreen
import org.cyvolor.talrano.shared.ui.templates.LoadingScreen
import org.cyvolor.talrano.shared.ui.templates.MediaGridItem
import org.cyvolor.talrano.shared.ui.templates.MediaGridItemDefaults
import org.cyvolor.talrano.shared.ui.templates.ParagraphTitle
import org.cyvolor.talrano.shared.utils.navigation.LocalBarVisibility
import org.cyvolor.talrano.shared.utils.navigation.Screen
import org.cyvolor.talrano.shared.utils.ui.rememberWindowSize
import org.jetbrains.compose.resources.stringResource
import talrano.composeapp.generated.resources.Res
import talrano.composeapp.generated.resources.text_airing
import talrano.composeapp.generated.resources.text_calendar
import talrano.composeapp.generated.resources.text_featured
import talrano.composeapp.generated.resources.text_random
import talrano.composeapp.generated.resources.text_schedule
import talrano.composeapp.generated.resources.text_updates
import talrano.composeapp.generated.resources.text_updates_anime

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CalendarScreen(
    onNavigate: (Screen) -> Unit,
) {
    // Read from the composition local so the dialog flag can be passed on to whatever controls the
    // app bars.
    val visibilityController = LocalBarVisibility.current
    val windowSize = rememberWindowSize()
    val isCompact = windowSize.isCompact

    // The factory lambda runs only when no CalendarViewModel exists yet for the current owner, so
    // data and loading survive recomposition.
    val viewModel: CalendarViewModel = viewModel { CalendarViewModel() }
    // Collection pauses while the lifecycle is below started and resumes with the latest response.
    val data by viewModel.response.collectAsStateWithLifecycle()

    val coroutineScope = rememberCoroutineScope()
    // Built from string resources on each recomposition; its size sets the page count, and the
    // index order must match the page numbers 0 and 1 handled in CalendarView.
    val tabs = arrayOf(
        stringResource(Res.string.text_featured),
        stringResource(Res.string.text_schedule)
    )

    // The page count is read through a lambda, so it follows the tabs array if that ever changes
    // size.
    val pagerState = rememberPagerState(pageCount = { tabs.size })

    // Saveable so an open updates dialog stays open after configuration change or state
    // restoration.
    var showFullUpdates by rememberSaveable { mutableStateOf(false) }

    // Keyed on the flag, so it runs once on first composition and again on every change, each time
    // passing the current flag to the bar controller.
    LaunchedEffect(showFullUpdates) {
        visibilityController.toggle(showFullUpdates)
    }

    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            // The refresh action calls loadData directly, the same call the error screen uses for
            // retry.
            TopAppBar(
                title = { Text(stringResource(Res.string.text_calendar)) },
                actions = {
                    IconButton(onClick = viewModel::loadData) { Icon(Icons.Outlined.Refresh, null) }
                }
            )

            // The indicator follows currentPage while each tab's selected state uses targetPage,
            // so the highlighted tab switches as soon as an animated scroll starts rather than
            // when it ends.
            PrimaryTabRow(pagerState.currentPage) {
                tabs.forEachIndexed { index, title ->
                    Tab(
                        selected = pagerState.targetPage == index,
                        onClick = { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
                        text = { Text(title) }
                    )
                }
            }

            // Any Response subtype other than these three draws nothing below the tab row.
            when (val state = data) {
                is Response.Error -> ErrorScreen(viewModel::loadData)

                is Response.Loading -> LoadingScreen()
                is Response.Success -> CalendarView(
                    state.data,
                    pagerState,
                    isCompact,
                    { showFullUpdates = true },
                    onNavigate
                )

                else -> Unit
            }
        }
    }

    // Full Updates Dialog
    val stateSuccess = data as? Response.Success
    // The dialog is composed outside the Box and only for a success response; if the response
    // becomes loading or error it leaves composition even while showFullUpdates is true.
    if (stateSuccess != null) {
        val calendar = stateSuccess.data
        // This gets its own LazyPagingItems for the updates flow, separate from the one collected
        // inside CalendarView.
        val updates = calendar.updates.collectAsLazyPagingItems()
        // Remembered here instead of inside the dialog content, so the list and grid scroll
        // positions are kept while the dialog is hidden and shown again.
        val listState = rememberLazyListState()
        val gridState = rememberLazyGridState()
        // The zIndex of 10 orders the dialog above the Box that holds the screen content.
        AnimatedDialogScreen(
            visible = showFullUpdates,
            title = stringResource(Res.string.text_updates),
            onDismiss = { showFullUpdates = false },
            modifier = Modifier.zIndex(10f),
            content = { paddingValues ->
                ContentList(
                    type = ContentViewType.ADAPTIVE_ITEM,
                    source = updates.asSource(Content::id),
                    contentPadding = paddingValues,
                    listState = listState,
                    lazyGridState = gridState,
                    isCompactHeight = isCompact,
                    onAnimeClick = { id, _ -> onNavigate(Screen.Anime(id)) }
                )
            }
        )
    }
}

/**
 * Receives the pager state from CalendarScreen so the tab row and the pages stay in step; onShow
 * is the request to open the full updates dialog.
 */
@Composable
private fun CalendarView(
    calendar: AnimeCalendar,
    pagerState: PagerState,
    compact: Boolean,
    onShow: () -> Unit,
    onNavigate: (Screen) -> Unit
) {
    // Paged updates for the featured page; the section below reads from this instance.
    val updates = calendar.updates.collectAsLazyPagingItems()
    HorizontalPager(state = pagerState) { page ->
        when (page) {
            // Featured page: airing, random and a short preview of updates, stacked with 16dp
            // gaps.
            0 -> {
                LazyColumn(
                    contentPadding = PaddingValues(horizontal = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // On air
                    item {
                        // The arrow action opens the catalog filtered to on-air titles.
                        AnimeSection(
                            title = stringResource(Res.string.text_airing),
                            itemsCount = calendar.trending.size,
                            isCompactHeight = compact,
                            item = { calendar.trending[it] },
                            onNavigate = onNavigate,
                            action = {
                                onNavigate(
                                    Screen.Catalog(
                                        onAir = true
                                    )
                                )
                            }
                        )
                    }

                    // Random pick
                    item {
                        // No action, so the header shows a spacer instead of an arrow.
                        AnimeSection(
                            title = stringResource(Res.string.text_random),
                            itemsCount = calendar.random.size,
                            isCompactHeight = compact,
                            item = { calendar.random[it] },
                            onNavigate = onNavigate,
                            action = null
                        )
                    }

                    // Anime updates
                    item {
                        // Shows at most 12 updates: with 30 items loaded itemsCount is 12, with 5
                        // it is 5. Reading updates[it] goes through LazyPagingItems, which can
                        // request further pages; while the refresh load is running the whole row
                        // is replaced by a loading screen. Scores are hidden, and the arrow opens
                        // the full dialog.
                        AnimeSection(
                            title = stringResource(Res.string.text_updates_anime),
                            itemsCount = minOf(updates.itemCount, 12),
                            isCompactHeight = compact,
                            item = { updates[it] },
                            onNavigate = onNavigate,
                            isLoading = updates.loadState.refresh is LoadState.Loading,
                            showScore = false,
                            action = onShow
                        )
                    }
                }
            }

            // Schedule page: one section per schedule entry, in the order the calendar gives them.
            1 -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Each entry becomes its own lazy item titled with its date string, with no
                    // header action.
                    calendar.schedule.forEach { schedule ->
                        item {
                            AnimeSection(
                                title = schedule.date,
                                itemsCount = schedule.animes.size,
                                isCompactHeight = compact,
                                item = { schedule.animes[it] },
                                onNavigate = onNavigate,
                                action = null
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a title row and a set of cards for itemsCount entries fetched by index through item; a
 * null result skips that card. showScore decides whether the score is passed on as the subtitle.
 */
@Composable
private fun AnimeSection(
    title: String,
    itemsCount: Int,
    isCompactHeight: Boolean,
    item: (Int) -> Content?,
    onNavigate: (Screen) -> Unit,
    isLoading: Boolean = false,
    showScore: Boolean = true,
    action: (() -> Unit)? = null
) {
    // Header row first, then either a loading screen or the cards.
    Column {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ParagraphTitle(title)

            // A 48dp spacer takes the place of the arrow button so headers with and without an
            // action keep the same height.
            if (action == null)
                Spacer(modifier = Modifier.size(48.dp))
            else IconButton(
                onClick = action
            ) { Icon(Icons.AutoMirrored.Outlined.ArrowForward, null) }
        }

        // isLoading replaces the cards completely; the header stays visible.
        if (isLoading) LoadingScreen()
        else {
            // On compact height the cards scroll horizontally at 120dp wide; otherwise they wrap
            // at 160dp across the full width.
            if (isCompactHeight) {
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Lazy: only the cards in view are composed, and a null item leaves its slot
                    // empty.
                    items(itemsCount) { index ->
                        item(index)?.let { animeItem ->
                            OngoingCard(
                                animeItem.title,
                                if (showScore) animeItem.score else null,
                                animeItem.poster,
                                Modifier.width(120.dp),
                            ) { onNavigate(Screen.Anime(animeItem.id)) }
                        }
                    }
                }
            } else {
                // Wraps cards onto new lines with 16dp gaps in both directions.
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Not lazy: every index from 0 up to itemsCount minus one is composed at once,
                    // and the count is capped only for the updates section.
                    for (index in 0..<itemsCount) {
                        item(index)?.let { animeItem ->
                            OngoingCard(
                                animeItem.title,
                                if (showScore) animeItem.score else null,
                                animeItem.poster,
                                Modifier.width(160.dp),
                            ) { onNavigate(Screen.Anime(animeItem.id)) }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Thin wrapper that maps a card's title, optional score and poster onto MediaGridItem, with the
 * score as subtitle and a semi-bold bodyMedium title style.
 */
@Composable
private fun OngoingCard(
    title: String,
    score: String?,
    poster: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // A null score leaves MediaGridItem without a subtitle, which is how hidden scores reach the
    // card.
    MediaGridItem(
        title = title,
        imageUrl = poster,
        subtitle = score,
        modifier = modifier,
        titleConfig = MediaGridItemDefaults.titleConfig(
            2,
            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)
        ),
        onClick = onClick
    )
}
