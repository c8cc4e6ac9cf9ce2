/*
 * Presents an untyped PagingData flow as a BasicContent flow. Each collect call routes the
 * source's emissions through a new MembersMappedCollector wrapping the caller's collector.
 */
package org.cyvolor.talrano.shared.models.viewModels

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.cyvolor.talrano.shared.models.ui.list.BasicContent

class MembersMappedFlow(
    private val source: Flow<PagingData<Any>>
) : Flow<PagingData<BasicContent>> {

    override suspend fun collect(
        collector: FlowCollector<PagingData<BasicContent>>
    ) {
        source.collect(MembersMappedCollector(collector))
    }
}
