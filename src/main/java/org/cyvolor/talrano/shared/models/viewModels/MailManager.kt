/*
 * Keeps the signed-in user's mail: the dialog list as a Response, and three paged lists for
 * private messages, notifications and the open dialog's messages. Single read and delete requests
 * write their progress into the reads and deletions maps, which are laid over the cached pages, so
 * a card changes without refetching. Bulk actions, and opening an unread dialog, call reload
 * instead. reload clears both maps, bumps version so every pager restarts at page 1, and refetches
 * the dialogs. All work runs in the scope passed in.
 */
package org.cyvolor.talrano.shared.models.viewModels

import androidx.paging.Pager
import androidx.paging.PagingConfig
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObjectBuilder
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

/**
 * The signed-in user's mail. Each message's running or finished read / delete request is laid
 * over the loaded pages, so a card changes without a reload; deleted messages leave the lists.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MailManager(private val client: HttpClient, private val userId: Long, private val scope: CoroutineScope) {
    private val _dialogs = MutableStateFlow<Response<List<Dialog>, Exception>>(Response.Loading)
    val dialogs = _dialogs.asStateFlow()

    // The other user's id of the open dialog.
    private val _dialog = MutableStateFlow<Long?>(null)
    val dialog = _dialog.asStateFlow()

    /**
     * Overrides keyed by message id; an absent id means the loaded page's own value stands.
     */
    private val reads = MutableStateFlow(mapOf<Long, AsyncData<Boolean>>())
    private val deletions = MutableStateFlow(mapOf<Long, AsyncData<Boolean>>())
    /**
     * Its value has no meaning beyond changing: each increment makes the combine in pages emit, so
     * flatMapLatest replaces the pager.
     */
    private val version = MutableStateFlow(0)

    val messages = pages(flowOf("users/$userId/messages?type=private"))
    val notifications = pages(flowOf("users/$userId/messages?type=notifications"))
    /**
     * filterNotNull skips the null set by closeDialog, so the last dialog's pages stay until
     * another id arrives.
     */
    val dialogMessages = pages(_dialog.filterNotNull().map { "dialogs/$it" })

    init {
        loadDialogs()
    }

    fun loadDialogs() {
        scope.launch {
            _dialogs.value = Response.Loading
            _dialogs.value = try {
                Response.Success(client.get("dialogs") { expectSuccess = true }.body<List<MailDialog>>().map {
                    // A dialog counts as read when its last message is read or was sent by the
                    // user, so the user's own last message never marks a dialog unread.
                    val read = it.message.read || it.message.from.id == userId
                    Dialog(it.targetUser.id, it.targetUser.nickname, it.message.text(), it.targetUser.avatar, read)
                })
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Response.Error(e)
            }
        }
    }

    /** Opening an unread dialog marks the other user's messages on its first page read. */
    fun getDialog(id: Long, read: Boolean) {
        _dialog.value = id
        // _dialog is set first so the pages start loading at once; the read request fetches page 1
        // itself instead of reading from the pager.
        if (!read) scope.launch {
            succeeds {
                // Only the other user's messages whose read state is known to be false, and only
                // from page 1, so older unread messages stay unread.
                val unread = fetch("dialogs/$id", 1).filter { it.read.value == false && it.from.id != userId }
                if (unread.isNotEmpty()) post("messages/mark_read") {
                    put("ids", unread.joinToString(",") { "${it.id}" })
                    put("is_read", "1")
                }
            }
            // Runs whether the mark-read request succeeded, failed or was skipped because nothing
            // was unread.
            reload()
        }
    }

    fun closeDialog() {
        _dialog.value = null
    }

    /**
     * isRead 1 means read and any other value unread; on success the card's read state becomes
     * that Boolean.
     */
    fun markRead(id: Long, isRead: Int) = change(reads, id, isRead == 1) {
        post("messages/mark_read") { put("ids", "$id"); put("is_read", "$isRead") }
    }

    /**
     * On success the id maps to Success(true), which pages filters out of every list.
     */
    fun delete(id: Long) = change(deletions, id, true) {
        client.delete("messages/$id") { expectSuccess = true }
    }

    /** type: "private" or "notifications"; the lists reload after it either way. */
    fun readAll(type: String) = all("read_all", type)

    fun deleteAll(type: String) = all("delete_all", type)

    private fun all(action: String, type: String) {
        scope.launch {
            succeeds { post("messages/$action") { put("frontend", false); put("type", type) } }
            reload()
        }
    }

    /**
     * Clearing the overrides lets the fresh pages show the server's state; a change still running
     * writes its result into the map again when it ends.
     */
    private fun reload() {
        reads.value = emptyMap()
        deletions.value = emptyMap()
        version.update { it + 1 }
        loadDialogs()
    }

    // Loading while the request runs, then the result; a failure restores the state before it.
    private fun change(
        states: MutableStateFlow<Map<Long, AsyncData<Boolean>>>,
        id: Long,
        result: Boolean,
        request: suspend () -> Unit
    ) {
        // Example: marking an unread message read, with before null, holds Loading while posting,
        // then Success(true); if the post fails the id is removed again, or an earlier
        // Success(false) comes back.
        val before = states.value[id]
        states.update { it + (id to AsyncData.Loading) }
        scope.launch {
            val after = if (succeeds(request)) AsyncData.Success(result) else before
            states.update { if (after == null) it - id else it + (id to after) }
        }
    }

    /**
     * Any failure except cancellation becomes false, including the exception thrown for a non-2xx
     * answer when expectSuccess is set.
     */
    private suspend fun succeeds(request: suspend () -> Unit) = try {
        request()
        true
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        false
    }

    /**
     * A change of path or version cancels the old pager and builds a new one from page 1. cachedIn
     * sits before the overlays, so a change to the reads or deletions maps is applied to the
     * cached pages without fetching them again.
     */
    private fun pages(path: Flow<String>) = combine(path, version) { it, _ -> it }.flatMapLatest {
        Pager(PagingConfig(PAGE_SIZE, initialLoadSize = PAGE_SIZE)) { PageSource(PAGE_SIZE) { page, _ -> fetch(it, page) } }.flow
    }.cachedIn(scope).combine(reads) { data, read ->
        data.map { m -> read[m.id]?.let { m.copy(read = it) } ?: m }
    }.combine(deletions) { data, deleting ->
        data.filter { deleting[it.id] != AsyncData.Success(true) }.map { m -> deleting[m.id]?.let { m.copy(isDeleting = it) } ?: m }
    }

    /**
     * The page number comes from PageSource and starts at 1; the limit is always PAGE_SIZE,
     * whatever PageSource passes.
     */
    private suspend fun fetch(path: String, page: Int) = client.get(path) {
        expectSuccess = true
        parameter("page", page)
        parameter("limit", PAGE_SIZE)
    }.body<List<MailMessage>>().map { it.toMessage() }

    /**
     * body fills the JSON object that is sent; a non-2xx answer throws.
     */
    private suspend fun post(path: String, body: JsonObjectBuilder.() -> Unit) {
        client.post(path) {
            expectSuccess = true
            contentType(ContentType.Application.Json)
            setBody(buildJsonObject(body))
        }
    }
}

/**
 * The HTML body is used when present, otherwise the plain body; either one goes through fromHtml.
 */
private fun MailMessage.text() = (htmlBody ?: body).fromHtml()

/**
 * read and isDeleting start as Success, so the overlays in pages can replace them with Loading
 * while a request runs; isBroadcast is true only for the kind "ClubBroadcast".
 */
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
