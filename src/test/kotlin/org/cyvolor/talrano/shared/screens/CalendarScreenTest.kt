/*
 * UI tests for `CalendarScreen` against the stub server, under Robolectric with a fixed English,
 * very wide window. `launch` installs fresh `preferences` and `httpClient` before composing,
 * provides a `BarVisibility` and records each navigation in `navigated`. Sections are found by
 * position: `cards` takes the clickable nodes between one header's bottom edge and the next
 * header's top edge and reads their titles in row-major order. Tests wait for the updates section
 * to fill before asserting, then check section contents, the error and retry path, the schedule
 * tab and the full updates list.
 */
package org.cyvolor.talrano.shared.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.cyvolor.talrano.shared.StubServer
import org.cyvolor.talrano.shared.di.AppPreferences
import org.cyvolor.talrano.shared.di.createHttpClient
import org.cyvolor.talrano.shared.di.httpClient
import org.cyvolor.talrano.shared.di.preferences
import org.cyvolor.talrano.shared.ui.theme.Theme
import org.cyvolor.talrano.shared.utils.navigation.BarVisibility
import org.cyvolor.talrano.shared.utils.navigation.LocalBarVisibility
import org.cyvolor.talrano.shared.utils.navigation.Screen
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import talrano.composeapp.generated.resources.*
import java.util.TimeZone

// A wide window lays every section out as wrapping rows, so all cards are composed at once.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS-w1200dp-h2400dp")
class CalendarScreenTest {
    @get:Rule
    val rule = createComposeRule()
    private val navigated = mutableListOf<Screen>()
    private val bar = BarVisibility()
    /**
     * Kept so `restoreZone` can undo the offset that `scheduleSectionsAndFullUpdates` sets for the
     * whole JVM.
     */
    private val zone = TimeZone.getDefault()
    /**
     * Expected order of the updates section. Its eight entries are also the count `waitForUpdates`
     * waits for, and the set the random section must match.
     */
    private val byAirDate = listOf("Звёздная эстафета 2", "Glass Orchard", "Звёздная эстафета", "Гостиница «Медный лис»",
        "Лунный экспресс", "Hoshizora Relay: Night Run", "Приливные фонари", "Змей над Эшфилдом")

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size
    /**
     * `getString` suspends, so each lookup blocks on it.
     */
    private fun str(res: StringResource) = runBlocking { getString(res) }
    /**
     * Fails unless exactly one node has the text, which is why `waitForUpdates` wraps its check in
     * `runCatching`.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot

    // Titles of the cards below header `from` and above header `to`, in reading order.
    private fun cards(from: String, to: String? = null): List<String> {
        val start = top(from).bottom
        // With no closing header, the section runs to the bottom of the root, as for the last one.
        val end = to?.let { top(it).top } ?: Float.MAX_VALUE
        // Each card is a clickable node whose first Text value is its title; clickable nodes
        // without text are dropped by `mapNotNull`.
        return rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.top >= start && it.boundsInRoot.bottom <= end }
            .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
            .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.first()?.text }
    }

    // The icon button in the same row as a section header.
    private fun arrow(header: String) = top(header).let { row ->
        rule.onNode(hasClickAction() and !hasText("", substring = true) and
            SemanticsMatcher("in row") { it.boundsInRoot.center.y in row.top..row.bottom })
    }

    private fun launch() {
        preferences = AppPreferences(ApplicationProvider.getApplicationContext())
        httpClient = createHttpClient()
        rule.setContent {
            Theme {
                CompositionLocalProvider(LocalBarVisibility provides bar) {
                    Box { CalendarScreen(onNavigate = { navigated += it }) }
                }
            }
        }
    }

    /**
     * True only when the updates header exists and exactly eight cards lie below it; until then,
     * missing headers count as false.
     */
    private fun waitForUpdates() =
        rule.waitUntil(10_000) { runCatching { cards(str(Res.string.text_updates_anime)).size == 8 }.getOrDefault(false) }

    @Test
    fun errorRetryThenFeaturedCards() {
        // Started then stopped, so the client gets a valid address with no server behind it and
        // the screen's first load fails.
        StubServer.start()
        StubServer.stop()
        launch()
        rule.waitUntil(10_000) { count(str(Res.string.text_repeat_the_loading)) == 1 }
        // The retry tap reaches a live server again.
        StubServer.restart()
        rule.onNodeWithText(str(Res.string.text_repeat_the_loading)).performClick()
        waitForUpdates()

        val airing = str(Res.string.text_airing)
        val random = str(Res.string.text_random)
        val updatesHeader = str(Res.string.text_updates_anime)
        // Airing section: three titles in this order, bounded by the random header below.
        assertEquals(listOf("Звёздная эстафета", "Лунный экспресс", "Гостиница «Медный лис»"), cards(airing, random))
        // The random section is compared as a set because its order is not fixed.
        assertEquals(byAirDate.toSet(), cards(random, updatesHeader).toSet())
        assertEquals(byAirDate, cards(updatesHeader))

        // The title appears in several sections; the first match is used. It maps to id "8", and
        // the airing arrow opens the on-air catalog.
        rule.onAllNodesWithText("Лунный экспресс").onFirst().performClick()
        arrow(airing).performClick()
        assertEquals(listOf(Screen.Anime("8"), Screen.Catalog(onAir = true)), navigated)
    }

    @Test
    fun scheduleSectionsAndFullUpdates() {
        // The day headers asserted below assume this fixed offset for turning air times into
        // calendar days.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"))
        StubServer.start()
        launch()
        waitForUpdates()

        rule.onNodeWithText(str(Res.string.text_schedule)).performClick()
        val days = listOf("Friday, 18 December", "Saturday, 19 December", "Sunday, 20 December")
        // Waits for the schedule tab to lay out its first day header.
        rule.waitUntil(5_000) { count(days[0]) == 1 }
        // Friday holds two titles, Saturday one and Sunday one, in on-screen order.
        assertEquals(listOf("Звёздная эстафета", "Гостиница «Медный лис»"), cards(days[0], days[1]))
        assertEquals(listOf("Лунный экспресс"), cards(days[1], days[2]))
        assertEquals(listOf("Звёздная эстафета 2"), cards(days[2]))

        rule.onNodeWithText(str(Res.string.text_featured)).performClick()
        waitForUpdates()
        // Occurrence count of each title on the featured page, to compare once the full list is
        // open.
        val before = byAirDate.map(::count)
        arrow(str(Res.string.text_updates_anime)).performClick()
        rule.onNodeWithText(str(Res.string.text_updates)).assertExists()
        // The full list adds one card per update over the featured page, and hides the bottom bar.
        rule.waitUntil(5_000) { byAirDate.map(::count) == before.map { it + 1 } }
        // The full list hid the bottom bar through the provided `BarVisibility`.
        assertEquals(false, bar.isVisible.value)
        // The last match for "Glass Orchard" is taken as the full list's card, which navigates to
        // id "6".
        rule.onAllNodesWithText(byAirDate[1]).onLast().performClick()
        assertEquals(listOf(Screen.Anime("6")), navigated)
    }
}
