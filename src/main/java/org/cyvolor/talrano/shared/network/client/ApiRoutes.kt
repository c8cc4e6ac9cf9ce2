package org.cyvolor.talrano.shared.network.client

import io.ktor.http.encodeURLParameter

/**
 * Server addresses. The base URL and mirrors come from the `talrano.baseUrl` and `talrano.mirrors`
 * (comma separated) settings, read when asked for; without them the local replacement server is used.
 */
object ApiRoutes {
    const val REDIRECT_URI = "https://talrano.example/oauth"
    const val APP_LINK_HOST = "talrano.example"

    val baseUrl: String
        get() = System.getProperty("talrano.baseUrl")?.trimEnd('/') ?: "http://127.0.0.1:8765"

    val mirrors: List<String>
        get() = System.getProperty("talrano.mirrors").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }

    @Volatile
    private var resolvedUrl: String? = null

    // The host the client resolved (BaseUrlResolverPlugin's onNewUrl); the base URL until then.
    var workingBaseUrl: String
        get() = resolvedUrl ?: baseUrl
        set(value) {
            resolvedUrl = value
        }

    val authUri: String
        get() = "$workingBaseUrl/oauth/authorize?client_id=talrano&redirect_uri=${REDIRECT_URI.encodeURLParameter()}" +
            "&response_type=code"

    val tokenUrl: String
        get() = "$workingBaseUrl/oauth/token"
}
