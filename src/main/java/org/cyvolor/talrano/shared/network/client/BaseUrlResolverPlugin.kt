/*
 * Ktor client plugin that finds a reachable host among the base URL and its mirrors on first send,
 * then rewrites each outgoing request's protocol, host and port to it. The chosen URL is
 * plugin-wide state, resolved under a mutex and passed to onNewUrl each time it is found. It is
 * cleared when sending fails with anything but a response error or cancellation, so the next
 * request probes again. Probing runs through a separate short-timeout client.
 */
package org.cyvolor.talrano.shared.network.client

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.api.Send
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.io.use

val BaseUrlResolverPlugin = createClientPlugin("BaseUrlResolverPlugin", ::BaseUrlResolverConfig) {
    val baseUrl = pluginConfig.baseUrl
    val mirrors = pluginConfig.mirrors
    val onNewUrl = pluginConfig.onNewUrl
    // The base URL comes first, so it wins whenever it answers.
    val allUrls = listOf(baseUrl) + mirrors
    val lock = Mutex()
    var url: String? = null

    on(Send) { request ->
        if (url == null) {
            lock.withLock {
                // Second check stops requests that waited on the lock from probing again after
                // another one already resolved the URL.
                if (url == null) {
                    url = resolveUrl(baseUrl, allUrls)
                    url?.let { onNewUrl?.invoke(it) }
                }
            }
        }

        url?.let {
            val baseURL = Url(it)

            request.url {
                protocol = baseURL.protocol
                host = baseURL.host
                port = baseURL.port
            }
        }

        request.headers.remove("Host")

        try {
            proceed(request)
        } catch (e: Throwable) {
            // Connection-level failures force the next request to look for a reachable host again
            if (e !is ResponseException && e !is CancellationException) url = null
            throw e
        }
    }
}

private suspend fun resolveUrl(baseUrl: String, urls: List<String>): String {
    val client = HttpClient {
        install(HttpTimeout) {
            // Each probe is bounded to about three seconds, so a dead mirror cannot stall the
            // first request for long.
            requestTimeoutMillis = 3000L
            connectTimeoutMillis = 3000L
            socketTimeoutMillis = 3000L
        }
    }

    client.use {
        urls.forEach { url ->
            val isReachable = try {
                val request = HttpRequestBuilder().apply {
                    url(url)
                    method = HttpMethod.Get
                }

                // Any status from 200 to 499 counts as reachable: a 404 still proves the host
                // answers, while a 503 moves on to the next mirror.
                it.request(request).status.value in 200..499
            } catch (e: Exception) {
                false
            }

            if (isReachable) return url
        }
    }

    // If no candidate answers, the base URL is returned and cached anyway.
    return baseUrl
}
