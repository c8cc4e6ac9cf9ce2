/*
 * Converts one untyped paging item to BasicContent. The item must be a UserBasic, or the cast
 * throws ClassCastException.
 */
package org.cyvolor.talrano.shared.models.viewModels

import org.cyvolor.talrano.shared.models.data.UserBasic
import org.cyvolor.talrano.shared.models.ui.list.BasicContent
import org.cyvolor.talrano.shared.models.ui.mappers.toContent

// Suspend adapter over UserBasic.toContent for use with PagingData.map
internal object MembersItemMapper : suspend (Any) -> BasicContent {
    override suspend fun invoke(basic: Any): BasicContent = (basic as UserBasic).toContent()
}
