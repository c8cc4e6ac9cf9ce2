/*
 * Sends the comment requests for a user's profile. One private send builds every request, sets its
 * method and makes a non-2xx status throw. Reads map the returned JSON to comments. create, update
 * and delete return nothing, so callers learn of a failure only through the exception. A JSON body
 * is attached only when a text value is given.
 */
package org.cyvolor.talrano.shared.network.calls

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import org.cyvolor.talrano.shared.models.data.CommentData
import org.cyvolor.talrano.shared.models.ui.toComment

/** Comments on a user's profile, newest first; any status but 2xx throws. */
class Comments(private val client: HttpClient) {
    /**
     * User id, page and limit go straight into the query string; the page comes from PageSource
     * and starts at 1.
     */
    suspend fun getUserComments(userId: Long, page: Int, limit: Int) =
        send(HttpMethod.Get, "comments?commentable_type=User&commentable_id=$userId&page=$page&limit=$limit")
            .body<List<CommentData>>().map { it.toComment() }

    suspend fun create(userId: Long, value: String, isSpoiler: Boolean) {
        send(HttpMethod.Post, "comments", value, isSpoiler, userId)
    }

    suspend fun update(id: Long, value: String, isSpoiler: Boolean) {
        send(HttpMethod.Patch, "comments/$id", value, isSpoiler)
    }

    suspend fun delete(id: Long) {
        send(HttpMethod.Delete, "comments/$id")
    }

    private suspend fun send(
        method: HttpMethod,
        url: String,
        value: String? = null,
        isSpoiler: Boolean = false,
        userId: Long? = null
    ): HttpResponse = client.request(url) {
        this.method = method
        expectSuccess = true
        // Without a value the request has no body; only the get and delete calls send it that way.
        if (value == null) return@request
        contentType(ContentType.Application.Json)
        setBody(buildJsonObject {
            putJsonObject("comment") {
                put("body", value)
                put("is_offtopic", isSpoiler)
                // Only create passes userId, tying the new comment to that user's profile; an
                // update leaves the comment where it is.
                if (userId != null) {
                    put("commentable_id", userId)
                    put("commentable_type", "User")
                }
            }
        })
    }
}
