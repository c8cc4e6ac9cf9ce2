/*
 * Result types shared by the view models: Response for a whole load that is loading, done or
 * failed, AsyncData for one item's request, and LoginResponse for the sign-in states.
 */
package org.cyvolor.talrano.shared.network.response

import org.cyvolor.talrano.shared.models.ui.User

sealed class Response<out T, out E> {
    data object Loading : Response<Nothing, Nothing>()
    data class Success<out T>(val data: T) : Response<T, Nothing>()
    data class Error<out E>(val error: E) : Response<Nothing, E>()
}

/** value is null while loading and the data once it succeeded. */
sealed class AsyncData<out T>(open val value: T?) {
    data object Loading : AsyncData<Nothing>(null)
    /**
     * value is never null here, so callers can tell Success(true) from Success(false), while
     * Loading holds no value.
     */
    data class Success<out T>(val data: T) : AsyncData<T>(data) {
        override val value: T get() = data
    }
}

sealed class LoginResponse {
    data object NotLogged : LoginResponse()
    data object Logging : LoginResponse()
    data object NetworkError : LoginResponse()
    data class Logged(val user: User) : LoginResponse()
}
