/*
 * Fetches a manga, its similar list and its franchise by id through conditional GET requests
 * backed by the shared CacheManager. Each method reads the cached entry, sends its ETag as
 * If-None-Match, then returns the cached data on 304, decodes and caches the body with the new
 * ETag on 200, or throws for any other status.
 */
package org.cyvolor.talrano.shared.network.calls

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import org.cyvolor.talrano.shared.models.data.Franchise
import org.cyvolor.talrano.shared.models.data.Manga as MangaModel
import org.cyvolor.talrano.shared.models.data.MangaBasic
import org.cyvolor.talrano.shared.network.cache.CacheEntry
import org.cyvolor.talrano.shared.network.cache.CacheManager

class Manga(private val client: HttpClient) {

    /**
     * Key and path both embed id through its string form, so id 42 gives key "manga:42" and path
     * "mangas/42", and a null id gives "manga:null".
     */
    suspend fun getManga(id: Any?): MangaModel {
        val key = "manga:$id"
        val url = "mangas/$id"

        val cached = CacheManager.get<MangaModel>(key)

        val response = client.get(url) {
            // The header is added only when an entry exists and its ETag is non-null; otherwise
            // the request is unconditional.
            cached?.etag?.let { etag ->
                header(HttpHeaders.IfNoneMatch, etag)
            }
        }

        return when (response.status) {
            // A 304 with no cached entry cannot be served, so error() throws
            // IllegalStateException.
            HttpStatusCode.NotModified -> {
                (cached ?: error("304 Not Modified, but no cache for ($key)!")).data
            }

            HttpStatusCode.OK -> {
                val manga: MangaModel = response.body()
                // When the ETag header is absent the entry is still stored with a null etag, so
                // later calls send no If-None-Match.
                val newETag = response.headers[HttpHeaders.ETag]

                CacheManager.put(key, CacheEntry(manga, newETag))

                manga
            }

            else -> {
                // Any status other than 200 and 304, including other 2xx codes, throws with the
                // response body text.
                throw ClientRequestException(response, response.bodyAsText())
            }
        }
    }

    suspend fun getSimilar(id: Any?): List<MangaBasic> {
        // The "manga_similar:" prefix keeps this list apart from the record cached under "manga:"
        // for the same id.
        val key = "manga_similar:$id"
        val url = "mangas/$id/similar"

        val cached = CacheManager.get<List<MangaBasic>>(key)

        val response = client.get(url) {
            cached?.etag?.let { etag ->
                header(HttpHeaders.IfNoneMatch, etag)
            }
        }

        return when (response.status) {
            HttpStatusCode.NotModified -> {
                (cached ?: error("304 Not Modified, but no cache for ($key)!")).data
            }

            HttpStatusCode.OK -> {
                val similar: List<MangaBasic> = response.body()
                val newETag = response.headers[HttpHeaders.ETag]

                CacheManager.put(key, CacheEntry(similar, newETag))

                similar
            }

            else -> {
                throw ClientRequestException(response, response.bodyAsText())
            }
        }
    }

    suspend fun getFranchise(id: Any?): Franchise {
        // The "manga_franchise:" prefix keeps franchise entries apart from the other two keys for
        // one id.
        val key = "manga_franchise:$id"
        val url = "mangas/$id/franchise"

        val cached = CacheManager.get<Franchise>(key)

        val response = client.get(url) {
            cached?.etag?.let { etag ->
                header(HttpHeaders.IfNoneMatch, etag)
            }
        }

        return when (response.status) {
            HttpStatusCode.NotModified -> {
                (cached ?: error("304 Not Modified, but no cache for ($key)!")).data
            }

            HttpStatusCode.OK -> {
                val franchise: Franchise = response.body()
                val newETag = response.headers[HttpHeaders.ETag]

                CacheManager.put(key, CacheEntry(franchise, newETag))

                franchise
            }

            else -> {
                throw ClientRequestException(response, response.bodyAsText())
            }
        }
    }
}
