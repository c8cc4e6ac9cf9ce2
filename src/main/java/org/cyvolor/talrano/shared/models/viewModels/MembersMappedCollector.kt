/*
 * Forwards untyped PagingData downstream as BasicContent pages, mapping every item through
 * MembersItemMapper. Because of this, every source item must be a UserBasic.
 */
package org.cyvolor.talrano.shared.models.viewModels

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.flow.FlowCollector
import org.cyvolor.talrano.shared.models.ui.list.BasicContent

class MembersMappedCollector(
    private val downstream: FlowCollector<PagingData<BasicContent>>
) : FlowCollector<PagingData<Any>> {

    override suspend fun emit(value: PagingData<Any>) {
        downstream.emit(
            value.map(
                MembersItemMapper
            )
        )
    }
}
