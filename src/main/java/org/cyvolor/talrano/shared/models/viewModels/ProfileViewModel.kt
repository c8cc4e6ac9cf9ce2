/*
 * Runs sign-in and the signed-in profile. With neither a code in the saved state nor a saved
 * token, loadData reports NotLogged. Otherwise it exchanges any code for a token, asks the server
 * who the user is, creates the MailManager and publishes Logged with a paged comment list. Each
 * comment event sends one request through sendComment and, on success, emits commentEvent so the
 * list loads again. signOut cancels a running load and resets the token, the state and the
 * response.
 */
package org.cyvolor.talrano.shared.models.viewModels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import io.ktor.http.parameters
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.cyvolor.talrano.shared.di.httpClient
import org.cyvolor.talrano.shared.di.preferences
import org.cyvolor.talrano.shared.events.ContentDetailEvent
import org.cyvolor.talrano.shared.models.data.Token
import org.cyvolor.talrano.shared.models.data.UserBasic
import org.cyvolor.talrano.shared.models.states.BaseDialogState
import org.cyvolor.talrano.shared.models.states.ProfileState
import org.cyvolor.talrano.shared.models.ui.User
import org.cyvolor.talrano.shared.network.calls.Comments
import org.cyvolor.talrano.shared.network.client.ApiRoutes
import org.cyvolor.talrano.shared.network.response.LoginResponse

/**
 * Key of the authorization code in the SavedStateHandle; exchange removes it after the server
 * answers.
 */
private const val CODE = "code"
private const val PAGE_SIZE = 20

/**
 * The profile: sign-in with the app-link's authorization code (from the launching intent's extras),
 * the signed-in user, the dialogs and the comments on the user's profile.
 */
class ProfileViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {
    private val _response = MutableStateFlow<LoginResponse>(LoginResponse.NotLogged)
    val response = _response.asStateFlow()

    private val _state = MutableStateFlow(ProfileState())
    val state = _state.asStateFlow()

    // Emits after each comment change, so the comment list loads again.
    private val _commentEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val commentEvent = _commentEvent.asSharedFlow()

    /** The signed-in user's mail; set before the response turns Logged. */
    lateinit var mailManager: MailManager
        private set

    private val comments = Comments(httpClient)
    private var job: Job? = null

    init {
        loadData()
    }

    fun loadData() {
        job?.cancel()
        job = viewModelScope.launch {
            val code = savedStateHandle.get<String>(CODE)
            // A code takes precedence over a saved token: it is exchanged and its token replaces
            // the saved one.
            if (code == null && preferences.token == null) {
                _response.value = LoginResponse.NotLogged
                return@launch
            }
            _response.value = LoginResponse.Logging
            _response.value = try {
                code?.let { preferences.token = exchange(it) }
                // expectSuccess makes a 401 throw ClientRequestException, which the catch below
                // turns into NotLogged.
                val user = httpClient.get("users/whoami") { expectSuccess = true }.body<UserBasic>()
                // Set before Logged is published, so UI that reads mailManager after Logged finds
                // it; each load creates a new one, and its init loads the dialogs.
                mailManager = MailManager(httpClient, user.id, viewModelScope)
                LoginResponse.Logged(User(user.id, user.nickname, user.avatar, userComments(user.id)))
            } catch (e: CancellationException) {
                throw e
            } catch (e: ClientRequestException) {
                // The server no longer takes the saved token: it is dropped, and sign-in shows again.
                if (e.response.status != HttpStatusCode.Unauthorized) LoginResponse.NetworkError
                else LoginResponse.NotLogged.also { preferences.token = null }
            } catch (e: Exception) {
                // Any other failure leaves the saved token as it was; this includes the
                // IllegalStateException from check when the exchange fails, since the token is
                // assigned only when exchange returns.
                LoginResponse.NetworkError
            }
        }
    }

    // A code is good for one exchange: once the server has answered, a reload does not send it again.
    private suspend fun exchange(code: String): String {
        val answer = httpClient.submitForm(
            url = ApiRoutes.tokenUrl,
            formParameters = parameters {
                append("grant_type", "authorization_code")
                append("code", code)
                append("client_id", "talrano")
                append("redirect_uri", ApiRoutes.REDIRECT_URI)
            }
        )
        savedStateHandle.remove<String>(CODE)
        // A non-2xx answer throws here, and loadData shows it as NetworkError.
        check(answer.status.isSuccess()) { "token exchange failed: ${answer.status}" }
        return answer.body<Token>().accessToken
    }

    /**
     * Comments are paged from page 1, PAGE_SIZE at a time, and cached in viewModelScope so
     * collecting again does not refetch.
     */
    private fun userComments(id: Long) = Pager(PagingConfig(PAGE_SIZE, initialLoadSize = PAGE_SIZE)) {
        PageSource(PAGE_SIZE) { page, limit -> comments.getUserComments(id, page, limit) }
    }.flow.cachedIn(viewModelScope)

    fun onEvent(event: ContentDetailEvent) {
        when (event) {
            is ContentDetailEvent.ToggleDialog -> _state.update {
                // Toggling: sending the dialog already shown closes it (null), and a different one
                // replaces it.
                it.copy(dialogState = event.dialog.takeIf { dialog -> dialog != it.dialogState })
            }
            is ContentDetailEvent.CreateComment -> sendComment {
                // The cast throws unless the response is Logged; the throw happens inside the
                // request, so sendComment treats it like a failed request.
                val user = (response.value as LoginResponse.Logged).user
                comments.create(user.id, event.value, event.isSpoiler)
            }
            is ContentDetailEvent.UpdateComment -> sendComment { comments.update(event.id, event.value, event.isSpoiler) }
            is ContentDetailEvent.DeleteComment -> sendComment { comments.delete(event.id) }
        }
    }

    // A failed request changes nothing: the list stays as it was and the user may send again.
    private fun sendComment(request: suspend () -> Unit) {
        viewModelScope.launch {
            // isSendingComment stays true until the finally block, which resets it on success,
            // failure and cancellation alike.
            _state.update { it.copy(isSendingComment = true) }
            try {
                request()
                _commentEvent.emit(Unit)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Nothing to undo
            } finally {
                _state.update { it.copy(isSendingComment = false) }
            }
        }
    }

    fun onShowSignOut() {
        _state.update { it.copy(dialogState = BaseDialogState.User.Logout) }
    }

    fun signOut() {
        // Cancelling first keeps a running load from publishing Logged after sign-out.
        job?.cancel()
        preferences.token = null
        _state.value = ProfileState()
        _response.value = LoginResponse.NotLogged
    }
}
