package org.cyvolor.talrano.shared.models.ui

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import org.cyvolor.talrano.shared.models.ui.list.Content

data class AnimeCalendar(
    val updates: Flow<PagingData<Content>>,
    val trending: List<Content>,
    val random: List<Content>,
    val schedule: List<ScheduleItem>
)

/**
 * The titles whose next episode airs on one day; date is the display text of that day.
 */
data class ScheduleItem(
    val date: String,
    val animes: List<Content>
)
