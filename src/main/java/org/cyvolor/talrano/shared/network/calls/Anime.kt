/*
 * Fetches anime details, similar titles and franchise data through the shared HttpClient, and
 * fetches review pages directly. The three cached getters share one flow: read a CacheEntry from
 * CacheManager by key, send If-None-Match when it holds an ETag, then return the cached data on
 * 304, or decode, store and return the body on 200. All three share CacheManager state, each keyed
 * by its own prefix plus the id.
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

import org.cyvolor.talrano.shared.models.data.Anime as AnimeModel
import org.cyvolor.talrano.shared.models.data.AnimeBasic
import org.cyvolor.talrano.shared.models.data.Franchise
import org.cyvolor.talrano.shared.models.data.Review
import org.cyvolor.talrano.shared.network.cache.CacheEntry
import org.cyvolor.talrano.shared.network.cache.CacheManager

class Anime(private val client: HttpClient) {
    suspend fun getAnime(id: String): AnimeModel {
        // The prefix keeps entry types apart: id 42 gives "anime:42" here and "anime_similar:42"
        // below, so one id never reads another type's entry.
        val cacheKey = "anime:$id"
        val route = "animes/$id"

        // On a first call cached is null, so no If-None-Match is sent and the server must reply
        // with a full 200.
        val cached = CacheManager.get<AnimeModel>(cacheKey)
        val cachedEtag = cached?.etag

        // Conditional request: the server answers 304 when the cached copy is still valid
        val response = client.get(route) {
            cachedEtag?.let { etag -> header(HttpHeaders.IfNoneMatch, etag) }
        }

        return when (response.status) {
            HttpStatusCode.NotModified -> {
                // A 304 with no cached copy throws IllegalStateException from error.
                cached?.data
                    ?: error("304 Not Modified, but no cache for ($cacheKey)!")
            }
            HttpStatusCode.OK -> {
                val anime: AnimeModel = response.body()
                // The ETag header may be missing; the entry is then stored with a null etag, so
                // later calls skip revalidation and fetch the full body each time.
                val etag = response.headers[HttpHeaders.ETag]
                CacheManager.put(cacheKey, CacheEntry(anime, etag))
                anime
            }
            else -> {
                // Any status other than 200 and 304, other 2xx included, is thrown with the
                // response text attached.
                throw ClientRequestException(response, response.bodyAsText())
            }
        }
    }

    suspend fun getSimilar(id: String): List<AnimeBasic> {
        val cacheKey = "anime_similar:$id"
        val route = "animes/$id/similar"

        val cached = CacheManager.get<List<AnimeBasic>>(cacheKey)
        val cachedEtag = cached?.etag

        val response = client.get(route) {
            cachedEtag?.let { etag -> header(HttpHeaders.IfNoneMatch, etag) }
        }

        return when (response.status) {
            HttpStatusCode.NotModified -> {
                cached?.data
                    ?: error("304 Not Modified, but no cache for ($cacheKey)!")
            }
            HttpStatusCode.OK -> {
                val animeList: List<AnimeBasic> = response.body()
                val etag = response.headers[HttpHeaders.ETag]
                CacheManager.put(cacheKey, CacheEntry(animeList, etag))
                animeList
            }
            else -> {
                throw ClientRequestException(response, response.bodyAsText())
            }
        }
    }

    suspend fun getFranchise(id: String): Franchise {
        val cacheKey = "anime_franchise:$id"
        val route = "animes/$id/franchise"

        val cached = CacheManager.get<Franchise>(cacheKey)
        val cachedEtag = cached?.etag

        val response = client.get(route) {
            cachedEtag?.let { etag -> header(HttpHeaders.IfNoneMatch, etag) }
        }

        return when (response.status) {
            HttpStatusCode.NotModified -> {
                cached?.data
                    ?: error("304 Not Modified, but no cache for ($cacheKey)!")
            }
            HttpStatusCode.OK -> {
                val franchise: Franchise = response.body()
                val etag = response.headers[HttpHeaders.ETag]
                CacheManager.put(cacheKey, CacheEntry(franchise, etag))
                franchise
            }
            else -> {
                throw ClientRequestException(response, response.bodyAsText())
            }
        }
    }

    suspend fun getReviews(id: String, page: Int): Review {
        // Page 1 has its own path: id "abc" gives "abc/reviews.json", while page 3 gives
        // "abc/reviews/page/3.json"; reviews bypass the cache and the status check.
        val route = if (page == 1) "$id/reviews.json" else "$id/reviews/page/$page.json"
        return client.get(route).body()
    }
}
