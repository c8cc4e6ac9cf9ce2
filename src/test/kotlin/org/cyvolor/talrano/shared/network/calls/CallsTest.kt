/*
 * Exercises the network call classes against the stub server: ETag revalidation through
 * CacheManager, an unknown id surfacing as an exception, the data the server returns, and a token
 * obtained through the authorization-code flow that lets a signed-in request succeed. setUp starts
 * the server, which also sets talrano.baseUrl, then creates fresh AppPreferences and a client from
 * createHttpClient before each test.
 */
package org.cyvolor.talrano.shared.network.calls

import androidx.test.core.app.ApplicationProvider
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.http.HttpHeaders
import io.ktor.http.parameters
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.cyvolor.talrano.shared.StubServer
import org.cyvolor.talrano.shared.di.AppPreferences
import org.cyvolor.talrano.shared.di.createHttpClient
import org.cyvolor.talrano.shared.di.preferences
import org.cyvolor.talrano.shared.models.data.Anime as AnimeModel
import org.cyvolor.talrano.shared.network.cache.CacheEntry
import org.cyvolor.talrano.shared.network.cache.CacheManager
import org.cyvolor.talrano.shared.network.client.ApiRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallsTest {
    private lateinit var client: HttpClient

    @Before
    fun setUp() {
        StubServer.start()
        // preferences is shared app state, so each test gets a fresh instance before the client is
        // created.
        preferences = AppPreferences(ApplicationProvider.getApplicationContext())
        client = createHttpClient()
    }

    @Test
    fun animeIsCachedAndRevalidatedByEtag() = runBlocking {
        val anime = Anime(client).getAnime("1")
        assertEquals("Hoshizora Relay", anime.name)
        // The first fetch stores the body under "anime:1" with the server's ETag; either !! fails
        // the test if no entry or no ETag was saved.
        val etag = CacheManager.get<AnimeModel>("anime:1")!!.etag!!

        // A matching ETag gets 304, so the cached copy is returned.
        CacheManager.put("anime:1", CacheEntry(anime.copy(name = "cached"), etag))
        assertEquals("cached", Anime(client).getAnime("1").name)

        // An outdated ETag gets 200 and the new body replaces the entry.
        CacheManager.put("anime:1", CacheEntry(anime.copy(name = "stale"), "\"old\""))
        assertEquals(anime, Anime(client).getAnime("1"))
        // The stored ETag is again the one from the first fetch, since the server's data has not
        // changed.
        assertEquals(etag, CacheManager.get<AnimeModel>("anime:1")!!.etag)
    }

    @Test
    fun unknownIdThrows() {
        val error = assertThrows(ClientRequestException::class.java) {
            runBlocking { Anime(client).getAnime("99") }
        }
        // Id 99 is unknown to the stub, and the 404 reaches the caller as ClientRequestException
        // rather than as a value.
        assertEquals(404, error.response.status.value)
    }

    @Test
    fun callsReturnTheServersData() = runBlocking {
        val anime = Anime(client)
        assertEquals(listOf(3L, 8L, 5L), anime.getSimilar("1").map { it.id })
        val franchise = anime.getFranchise("1")
        assertEquals(listOf(1L, 2L, 3L), franchise.nodes.map { it.id })
        assertEquals("sequel", franchise.links.first { it.sourceId == 1L && it.targetId == 2L }.relation)
        assertEquals(listOf(101L, 102L), anime.getReviews("1", 1).reviews.map { it.id })
        // Page 3 holds one review and reports no next page.
        val lastPage = anime.getReviews("1", 3)
        assertEquals(listOf("Needs more of the coach."), lastPage.reviews.map { it.body })
        assertFalse(lastPage.hasNextPage)

        val manga = Manga(client)
        assertEquals("Hoshizora Relay", manga.getManga("1").name)
        assertEquals(listOf("Hoshizora Relay: Side Lap"), manga.getSimilar("1").map { it.name })
        assertEquals(listOf(1L, 2L), manga.getFranchise("2").nodes.map { it.id })
    }

    @Test
    fun signedInRequestsCarryTheToken() = runBlocking {
        assertEquals(401, client.get("users/whoami").status.value)
        // A separate client with followRedirects off keeps the redirect response, so its Location
        // header carrying the code can be read; use closes that client afterwards.
        val redirect = HttpClient(OkHttp) { followRedirects = false }.use { it.get(ApiRoutes.authUri) }
        val code = redirect.headers[HttpHeaders.Location]!!.substringAfter("code=")
        val token = client.submitForm(
            ApiRoutes.tokenUrl,
            parameters {
                append("grant_type", "authorization_code")
                append("code", code)
            }
        ).body<JsonObject>()["access_token"]!!.jsonPrimitive.content
        preferences.token = token
        try {
            assertEquals(200, client.get("users/whoami").status.value)
        } finally {
            // finally clears the token even when the assertion fails, so later tests start signed
            // out on the shared preferences.
            preferences.token = null
        }
    }
}
