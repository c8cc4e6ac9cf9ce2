/*
 * Builds the app's API client and its image loader. The API client resolves its base URL across
 * mirrors and stores the URL it reports in ApiRoutes.workingBaseUrl. It decodes JSON leniently,
 * sends the build's user agent and adds the stored bearer token. The image loader fetches through
 * a separate bare client and caches to disk up to the size set in preferences, so preferences must
 * be assigned before either is built.
 */
package org.cyvolor.talrano.shared.di

import coil3.ImageLoader
import coil3.PlatformContext
import coil3.disk.DiskCache
import coil3.network.ktor3.KtorNetworkFetcherFactory
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import okio.Path.Companion.toOkioPath
import org.cyvolor.talrano.BuildConfig
import org.cyvolor.talrano.shared.network.client.ApiRoutes
import org.cyvolor.talrano.shared.network.client.BaseUrlResolverPlugin
import org.cyvolor.talrano.shared.network.client.ImageInterceptor

/**
 * Assigned once in MainActivity.onCreate. Any read before that throws.
 */
lateinit var httpClient: HttpClient

// The token is read for every request, so signing in or out needs no new client.
private val BearerToken = createClientPlugin("BearerToken") {
    onRequest { request, _ ->
        val token = preferences.token
        // An Authorization header set by the caller wins. When no token is stored, the request
        // goes out without one.
        if (token != null && !request.headers.contains(HttpHeaders.Authorization)) {
            request.headers.append(HttpHeaders.Authorization, "Bearer $token")
        }
    }
}

fun createHttpClient(): HttpClient = HttpClient(OkHttp) {
    install(BaseUrlResolverPlugin) {
        baseUrl = ApiRoutes.baseUrl
        mirrors = ApiRoutes.mirrors
        onNewUrl = { ApiRoutes.workingBaseUrl = it }
    }
    install(ContentNegotiation) {
        json(Json {
            // Unknown fields are skipped. With explicitNulls off, an absent nullable field decodes
            // as null even without a default.
            ignoreUnknownKeys = true
            explicitNulls = false
        })
    }
    install(UserAgent) { agent = BuildConfig.USER_AGENT }
    install(BearerToken)
    // Relative paths resolve under the /api/ prefix. For example, "calendar" becomes baseUrl +
    // "/api/calendar".
    defaultRequest { url(ApiRoutes.baseUrl + "/api/") }
}

// Images load through a plain client: the API client's resolver would move image hosts to the API host.
fun createImageLoader(context: PlatformContext): ImageLoader = ImageLoader.Builder(context)
    .components {
        add(ImageInterceptor)
        add(KtorNetworkFetcherFactory(httpClient = { HttpClient(OkHttp) }))
    }
    .diskCache {
        // The size is in megabytes: a setting of 100 gives 104,857,600 bytes. It is read once,
        // when the loader is built, so a later setCache does not resize this loader.
        DiskCache.Builder()
            .directory(context.cacheDir.resolve("image_cache").toOkioPath())
            .maxSizeBytes(preferences.cacheFlow.value * 1024L * 1024L)
            .build()
    }
    .build()
