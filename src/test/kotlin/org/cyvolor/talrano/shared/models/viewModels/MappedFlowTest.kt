/*
 * Checks that the images, manga and members mapped flows turn each paged source item into the
 * expected BasicContent. items() collects the first PagingData of a flow through a presenter that
 * ignores UI events, then returns the items of its snapshot.
 */
package org.cyvolor.talrano.shared.models.viewModels

import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.cyvolor.talrano.shared.models.data.Image
import org.cyvolor.talrano.shared.models.data.MangaBasic
import org.cyvolor.talrano.shared.models.data.UserBasic
import org.cyvolor.talrano.shared.models.ui.list.BasicContent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MappedFlowTest {
    // The items of the first PagingData the flow emits.
    private fun items(flow: Flow<PagingData<BasicContent>>): List<BasicContent> = runBlocking {
        val presenter = object : PagingDataPresenter<BasicContent>(EmptyCoroutineContext) {
            override suspend fun presentPagingDataEvent(event: PagingDataEvent<BasicContent>) = Unit
        }
        // first() takes only the first emission, so any later PagingData from the flow is never
        // seen.
        presenter.collectFrom(flow.first())
        presenter.snapshot().items
    }

    private fun source(vararg items: Any) = flowOf(PagingData.from(items.toList()))

    @Test
    fun mappedFlowsYieldBasicContentOfEachItem() {
        // An Image maps its first path to both id and image with an empty title; "/p.png" appears
        // nowhere in the result.
        assertEquals(
            listOf(BasicContent("/a.png", "", "/a.png"), BasicContent("/b.png", "", "/b.png")),
            items(ImagesMappedFlow(source(Image("/a.png", "/p.png"), Image("/b.png"))))
        )
        // The Russian name Прилив is used when present. Dune has an empty one and falls back to
        // its name, and a manga with no Image gets an empty image path.
        assertEquals(
            listOf(BasicContent("1", "Прилив", "/1.png"), BasicContent("2", "Dune", "")),
            items(MangaMappedFlow(source(
                MangaBasic(1, "Tide", "Прилив", Image("/1.png")), MangaBasic(2, "Dune", "")
            )))
        )
        assertEquals(
            listOf(BasicContent("3", "neo", "/u.png")),
            items(MembersMappedFlow(source(UserBasic(3, "neo", "/u.png"))))
        )
    }
}
