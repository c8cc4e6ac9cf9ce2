/*
 * Presents an untyped PagingData flow as a BasicContent flow. Each collect call wraps the caller's
 * collector in a new MangaMappedCollector and collects the source through it.
 */
package org.cyvolor.talrano.shared.models.viewModels

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.cyvolor.talrano.shared.models.ui.list.BasicContent

class MangaMappedFlow(
    private val source: Flow<PagingData<Any>>
) : Flow<PagingData<BasicContent>> {

    override suspend fun collect(
        collector: FlowCollector<PagingData<BasicContent>>
    ) {
        source.collect(MangaMappedCollector(collector))
    }
}
