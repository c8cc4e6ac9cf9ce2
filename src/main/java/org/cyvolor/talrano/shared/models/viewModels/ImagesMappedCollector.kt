/*
 * Wraps a downstream collector so it can receive untyped PagingData as BasicContent pages, with
 * items converted by ImagesItemMapper.
 */
package org.cyvolor.talrano.shared.models.viewModels

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.flow.FlowCollector
import org.cyvolor.talrano.shared.models.ui.list.BasicContent

class ImagesMappedCollector(
    private val downstream: FlowCollector<PagingData<BasicContent>>
) : FlowCollector<PagingData<Any>> {

    override suspend fun emit(value: PagingData<Any>) {
        // Each upstream emission causes exactly one downstream emit, in the same order.
        downstream.emit(
            value.map(
                ImagesItemMapper
            )
        )
    }
}
