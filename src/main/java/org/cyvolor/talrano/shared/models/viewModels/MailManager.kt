package org.cyvolor.talrano.shared.models.viewModels

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.map
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.cyvolor.talrano.shared.models.data.MailDialog
import org.cyvolor.talrano.shared.models.data.MailMessage
import org.cyvolor.talrano.shared.models.ui.list.Dialog
import org.cyvolor.talrano.shared.models.ui.list.LinkedContent
import org.cyvolor.talrano.shared.models.ui.list.Message
import org.cyvolor.talrano.shared.models.ui.list.Sender
import org.cyvolor.talrano.shared.models.ui.mappers.toContent
import org.cyvolor.talrano.shared.network.response.AsyncData
import org.cyvolor.talrano.shared.network.response.Response
import org.cyvolor.talrano.shared.utils.fromHtml
import org.cyvolor.talrano.shared.utils.ui.Formatter

private const val PAGE_SIZE = 20
private typealias States = MutableStateFlow<Map<Long, AsyncData<Boolean>>>

/**
 * The signed-in user's mail. A running or finished read / delete request is kept per message id
 * and laid over the loaded pages, so a card changes without reloading its list; deleted messages
 * leave the lists.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MailManager(private val client: HttpClient, private val userId: Long, private val scope: CoroutineScope) {
    private val _dialogs = MutableStateFlow<Response<List<Dialog>, Exception>>(Response.Loading)
    val dialogs = _dialogs.asStateFlow()

    // The open dialog: the other user's id and whether it was read when opened.
    private val _dialog = MutableStateFlow<Pair<Long, Boolean>?>(null)
    val dialog = _dialog.asStateFlow()

    private val reads: States = MutableStateFlow(emptyMap())
    private val deletions: States = MutableStateFlow(emptyMap())
    private val version = MutableStateFlow(0)
    private var dialogsJob: Job? = null

    val messages = pages(flowOf("private"), ::mailbox)
    val notifications = pages(flowOf("notifications"), ::mailbox)
    val dialogMessages = pages(_dialog.filterNotNull(), ::dialogPage)

    init {
        loadDialogs()
    }

    fun loadDialogs() {
        dialogsJob?.cancel()
        dialogsJob = scope.launch {
            _dialogs.value = Response.Loading
            _dialogs.value = try {
                Response.Success(
                    client.get("dialogs") { expectSuccess = true }.body<List<MailDialog>>().map {
                        Dialog(it.targetUser.id, it.targetUser.nickname, it.message.text(), it.targetUser.avatar, it.message.read)
                    }
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Response.Error(e)
            }
        }
    }

    fun getDialog(id: Long, read: Boolean) {
        _dialog.value = id to read
    }

    fun closeDialog() {
        _dialog.value = null
    }

    fun markRead(id: Long, isRead: Int) = change(reads, id, isRead == 1) {
        post("messages/mark_read", id.toString(), isRead)
    }

    fun delete(id: Long) = change(deletions, id, true) {
        client.delete("messages/$id") { expectSuccess = true }
    }

    /** type: "private" or "notifications". */
    fun readAll(type: String) = all("read_all", type)

    fun deleteAll(type: String) = all("delete_all", type)

    // A failure changes nothing on the server, so the lists reload either way.
    private fun all(action: String, type: String) {
        scope.launch {
            try {
                post("messages/$action", buildJsonObject { put("frontend", false); put("type", type) })
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The reload shows the server's state
            }
            reads.value = emptyMap()
            deletions.value = emptyMap()
            version.update { it + 1 }
            loadDialogs()
        }
    }

    // Loading while the request runs, then the result; a failure restores the state before it.
    private fun change(states: States, id: Long, result: Boolean, request: suspend () -> Unit) {
        val before = states.value[id]
        states.update { it + (id to AsyncData.Loading) }
        scope.launch {
            val done = try {
                request()
                true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                false
            }
            states.update {
                if (done) it + (id to AsyncData.Success(result)) else if (before == null) it - id else it + (id to before)
            }
        }
    }

    private fun <K : Any> pages(key: Flow<K>, load: suspend (K, Int, Int) -> List<Message>): Flow<PagingData<Message>> =
        combine(key, version) { k, _ -> k }.flatMapLatest { k ->
            Pager(PagingConfig(PAGE_SIZE, initialLoadSize = PAGE_SIZE)) {
                PageSource(PAGE_SIZE) { page, limit -> load(k, page, limit) }
            }.flow
        }.cachedIn(scope).combine(reads) { data, read ->
            data.map { m -> read[m.id]?.let { m.copy(read = it) } ?: m }
        }.combine(deletions) { data, deleting ->
            data.filter { deleting[it.id] != AsyncData.Success(true) }
                .map { m -> deleting[m.id]?.let { m.copy(isDeleting = it) } ?: m }
        }

    private suspend fun mailbox(type: String, page: Int, limit: Int) =
        fetch("users/$userId/messages", page, limit, type)

    // Opening an unread dialog marks the other user's unread messages read, page by page.
    private suspend fun dialogPage(dialog: Pair<Long, Boolean>, page: Int, limit: Int): List<Message> {
        val list = fetch("dialogs/${dialog.first}", page, limit)
        val unread = list.filter { it.read.value == false && it.from.id != userId }.map { it.id }
        if (dialog.second || unread.isEmpty()) return list
        post("messages/mark_read", unread.joinToString(","), 1)
        loadDialogs()
        return list.map { if (it.id in unread) it.copy(read = AsyncData.Success(true)) else it }
    }

    private suspend fun fetch(path: String, page: Int, limit: Int, type: String? = null) = client.get(path) {
        expectSuccess = true
        parameter("type", type)
        parameter("page", page)
        parameter("limit", limit)
    }.body<List<MailMessage>>().map { it.toMessage() }

    private suspend fun post(path: String, ids: String, isRead: Int) =
        post(path, buildJsonObject { put("ids", ids); put("is_read", isRead.toString()) })

    private suspend fun post(path: String, body: JsonObject) {
        client.post(path) {
            expectSuccess = true
            contentType(ContentType.Application.Json)
            setBody(body)
        }
    }
}

private fun MailMessage.text() = (htmlBody ?: body).fromHtml()

private fun MailMessage.toMessage() = Message(
    id = id,
    linked = linked?.toContent()?.run { LinkedContent(id, title, kind, season, score.orEmpty(), status, poster) },
    read = AsyncData.Success(read),
    isDeleting = AsyncData.Success(false),
    from = Sender(from.id, from.avatar, from.nickname),
    isBroadcast = kind == "ClubBroadcast",
    body = htmlBody ?: body,
    createdAt = Formatter.convertDate(createdAt, true).orEmpty()
)
