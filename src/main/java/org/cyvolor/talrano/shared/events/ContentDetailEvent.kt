package org.cyvolor.talrano.shared.events

import org.cyvolor.talrano.shared.models.states.BaseDialogState

sealed class ContentDetailEvent {
    /** Opens the given dialog, or closes it when it is already open; null closes any dialog. */
    data class ToggleDialog(val dialog: BaseDialogState?) : ContentDetailEvent()
    data class CreateComment(val value: String, val isSpoiler: Boolean) : ContentDetailEvent()
    data class UpdateComment(val id: Long, val value: String, val isSpoiler: Boolean) : ContentDetailEvent()
    data class DeleteComment(val id: Long) : ContentDetailEvent()
}
