package org.cyvolor.talrano.shared.models.viewModels

import org.cyvolor.talrano.shared.models.data.Image
import org.cyvolor.talrano.shared.models.ui.list.BasicContent

// Suspend adapter for PagingData.map: an image becomes a card of its original URL
internal object ImagesItemMapper : suspend (Any) -> BasicContent {
    override suspend fun invoke(image: Any): BasicContent =
        (image as Image).run { BasicContent(id = original, title = "", poster = original) }
}
