/*
 * Loads the calendar screen's content as one result and publishes it through response as Loading,
 * Success or Error. Three requests run in parallel: ongoing titles by popularity, random titles
 * and the airing schedule. A paged list of recent updates is built alongside them. loadData
 * cancels any earlier load before it starts, and init calls it once, so loading begins when the
 * view model is created. The schedule is grouped into days in the device's time zone.
 */
package org.cyvolor.talrano.shared.models.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.map
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.cyvolor.talrano.shared.di.httpClient
import org.cyvolor.talrano.shared.models.data.AnimeBasic
import org.cyvolor.talrano.shared.models.data.CalendarEntry
import org.cyvolor.talrano.shared.models.ui.AnimeCalendar
import org.cyvolor.talrano.shared.models.ui.ScheduleItem
import org.cyvolor.talrano.shared.models.ui.mappers.toContent
import org.cyvolor.talrano.shared.network.response.Response

/**
 * Number of titles asked for in each of the trending and random lists.
 */
private const val LIMIT = 12
private const val PAGE_SIZE = 20

class CalendarViewModel : ViewModel() {
    /**
     * Starts as Loading, so a collector that arrives before the first load finishes sees the
     * loading state.
     */
    private val _response = MutableStateFlow<Response<AnimeCalendar, Exception>>(Response.Loading)
    val response = _response.asStateFlow()

    private var job: Job? = null

    init {
        loadData()
    }

    /**
     * Starts a new load; one still running is cancelled, so only the latest result is published.
     */
    fun loadData() {
        job?.cancel()
        job = viewModelScope.launch {
            _response.value = Response.Loading
            _response.value = try {
                Response.Success(load())
            } catch (e: CancellationException) {
                // Cancellation is rethrown rather than turned into an Error, so a load cancelled
                // by a newer loadData or by the end of the scope publishes nothing.
                throw e
            } catch (e: Exception) {
                Response.Error(e)
            }
        }
    }

    /**
     * coroutineScope ties the three async requests to this load: if one throws, the others are
     * cancelled and the exception reaches loadData's catch, so a partial calendar is never
     * published.
     */
    private suspend fun load() = coroutineScope {
        val trending = async { animes("status" to "ongoing", "order" to "popularity", "limit" to LIMIT) }
        val random = async { animes("order" to "random", "limit" to LIMIT) }
        val calendar = async { httpClient.get("calendar").body<List<CalendarEntry>>() }
        // Each load gets its own pager, so a reload also starts the updates from the first page.
        val updates = Pager(PagingConfig(PAGE_SIZE, initialLoadSize = PAGE_SIZE)) {
            // PageSource passes the page from 1 and PAGE_SIZE as the limit; a page with fewer than
            // 20 titles ends the list.
            PageSource(PAGE_SIZE) { page, limit -> animes("order" to "aired_on", "page" to page, "limit" to limit) }
        }
            .flow
            .map { data -> data.map { it.toContent() } }
            .cachedIn(viewModelScope)
        // The awaits come only here, after the pager is built, so the three requests overlap
        // instead of running one after another.
        AnimeCalendar(
            updates = updates,
            trending = trending.await().map { it.toContent() },
            random = random.await().map { it.toContent() },
            schedule = calendar.await().toSchedule()
        )
    }
}

/**
 * Full weekday name, day number and full month name in the default locale, so a Monday the 3rd of
 * March gives "Monday, 3 March"; toSchedule then upper-cases the first letter for locales that
 * write these names in lowercase.
 */
private val dayFormat = DateTimeFormatter.ofPattern("EEEE, d MMMM")

/**
 * Groups the entries by the local day of their next episode, earliest day first; entries keep the
 * server's order within a day.
 */
private fun List<CalendarEntry>.toSchedule() = groupBy {
    // The instant is moved to the device's zone before the date is taken, so an episode at 23:30
    // with offset +00:00 lands on the next day for a device at UTC+3; a value that does not parse
    // throws and fails the whole load.
    OffsetDateTime.parse(it.nextEpisodeAt).atZoneSameInstant(ZoneId.systemDefault()).toLocalDate()
}.toSortedMap().map { (day, entries) ->
    ScheduleItem(
        date = day.format(dayFormat).replaceFirstChar { it.titlecase() },
        animes = entries.map { it.anime.toContent() }
    )
}

/**
 * Each pair becomes one query parameter, in the order given, written with its string form, so
 * ("limit" to 12) adds limit=12.
 */
private suspend fun animes(vararg query: Pair<String, Any>): List<AnimeBasic> =
    httpClient.get("animes") { query.forEach { (name, value) -> parameter(name, value) } }.body()
