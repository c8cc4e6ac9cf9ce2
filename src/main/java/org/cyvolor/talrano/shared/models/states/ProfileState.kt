package org.cyvolor.talrano.shared.models.states

sealed class BaseDialogState {
    data object Comments : BaseDialogState()

    sealed class User : BaseDialogState() {
        data object Settings : User()
        data object Logout : User()
    }
}

data class ProfileState(
    val dialogState: BaseDialogState? = null,
    val isSendingComment: Boolean = false
)

/** A full-screen dialog is open; Logout is a small dialog over the screen and does not count. */
val ProfileState.showDialogs: Boolean
    get() = dialogState != null && dialogState != BaseDialogState.User.Logout
