/*
 * Checks how the shared HTTP client and image loader pick and rewrite the server address, using a
 * local stub server as the only live host. Each test sets the system properties `talrano.baseUrl`
 * and `talrano.mirrors` before calling `createHttpClient()`, then reads the chosen address back
 * from `ApiRoutes.workingBaseUrl`. `setUp` must run first: it starts the stub, points
 * `workingBaseUrl` at it and installs `preferences`, which the factories use. The image test
 * records each request's data at fetch start to see the URL after rewriting.
 */
package org.cyvolor.talrano.shared.network.client

import androidx.test.core.app.ApplicationProvider
import coil3.EventListener
import coil3.fetch.Fetcher
import coil3.request.ImageRequest
import coil3.request.Options
import coil3.request.ErrorResult
import io.ktor.client.request.get
import kotlinx.coroutines.runBlocking
import org.cyvolor.talrano.shared.StubServer
import org.cyvolor.talrano.shared.di.AppPreferences
import org.cyvolor.talrano.shared.di.createHttpClient
import org.cyvolor.talrano.shared.di.createImageLoader
import org.cyvolor.talrano.shared.di.preferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket
import javax.net.ssl.SSLException

@RunWith(RobolectricTestRunner::class)
class ClientTest {
    private lateinit var live: String

    // The stub's address with a port nothing listens on.
    private fun deadUrl() = ServerSocket(0).use { live.substringBeforeLast(':') + ":" + it.localPort }

    /**
     * Written before a client is built, so each test chooses its own primary address and
     * comma-separated mirror list.
     */
    private fun settings(baseUrl: String, mirrors: String) {
        System.setProperty("talrano.baseUrl", baseUrl)
        System.setProperty("talrano.mirrors", mirrors)
    }

    @Before
    fun setUp() {
        live = StubServer.start()
        // Resets the shared address, since earlier tests leave it pointing wherever their probe
        // ended.
        ApiRoutes.workingBaseUrl = live
        preferences = AppPreferences(ApplicationProvider.getApplicationContext())
    }

    @After
    fun tearDown() {
        System.clearProperty("talrano.mirrors")
        // Called again after each test, since the second test stops the stub.
        StubServer.start()
    }

    @Test
    fun firstAnsweringMirrorIsUsed() = runBlocking {
        // Two dead entries come before "$live/" and "$live". The expected result is the
        // trailing-slash entry exactly as written, so the first mirror that answers wins over a
        // later one for the same host.
        settings(deadUrl(), "${deadUrl()},$live/,$live")
        // The relative path resolves against the mirror the probe picked.
        assertEquals(200, createHttpClient().get("animes/1").status.value)
        assertEquals("$live/", ApiRoutes.workingBaseUrl)
        // The sign-in URI follows the chosen mirror, not the configured base.
        assertTrue(ApiRoutes.authUri.startsWith("$live/"))
    }

    @Test
    fun baseUrlIsUsedWhenNoneAnswersAndFailureProbesAgain() = runBlocking {
        val base = deadUrl()
        // Both hosts are unreachable once the stub stops below, so no candidate answers.
        settings(base, live)
        StubServer.stop()
        val client = createHttpClient()
        // With nothing answering, the client keeps the configured base address, and the request to
        // it fails.
        assertTrue(runCatching { client.get("animes/1") }.isFailure)
        assertEquals(base, ApiRoutes.workingBaseUrl)

        // The same client is reused below: a failed request leads to a fresh probe that now finds
        // the mirror.
        StubServer.restart()
        assertEquals(200, client.get("animes/1").status.value)
        assertEquals(live, ApiRoutes.workingBaseUrl)
    }

    @Test
    fun imageUrlsAreRewritten() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val seen = mutableListOf<Any>()
        val loader = createImageLoader(context).newBuilder()
            .eventListener(object : EventListener() {
                override fun fetchStart(request: ImageRequest, fetcher: Fetcher, options: Options) {
                    seen += request.data
                }
            })
            .build()

        // A bare path gets the live host put in front of it.
        loader.execute(ImageRequest.Builder(context).data("/images/anime/1.png").build())
        val plain = loader.execute(ImageRequest.Builder(context).data("$live/images/anime/2.png?from=http://a").build())

        val secure = live.replace("http://", "https://")
        assertEquals(listOf("$live/images/anime/1.png", "$secure/images/anime/2.png?from=http://a"), seen)
        // The stub's PNG reached the disk cache; the stub speaks no TLS, so the upgraded request fails there.
        assertNotNull(loader.diskCache!!.openSnapshot("$live/images/anime/1.png")?.apply { close() })
        // The https request hits a plain-HTTP stub, so TLS fails rather than the fetch.
        assertTrue((plain as ErrorResult).throwable is SSLException)
    }
}
