/*
 * Forwards untyped PagingData to a BasicContent collector, converting each emission with the
 * toContent mapper extension before passing it downstream.
 */
package org.cyvolor.talrano.shared.models.viewModels

import androidx.paging.PagingData
import kotlinx.coroutines.flow.FlowCollector
import org.cyvolor.talrano.shared.models.ui.list.BasicContent
import org.cyvolor.talrano.shared.models.ui.mappers.toContent

class MangaMappedCollector(
    private val downstream: FlowCollector<PagingData<BasicContent>>
) : FlowCollector<PagingData<Any>> {

    override suspend fun emit(value: PagingData<Any>) {
        downstream.emit(value.toContent())
    }
}
