/*
 * Holds the base URL, mirrors and new-URL callback, with defaults read from ApiRoutes when
 * created.
 */
package org.cyvolor.talrano.shared.network.client

class BaseUrlResolverConfig {
    var baseUrl: String = ApiRoutes.baseUrl
    var mirrors: List<String> = ApiRoutes.mirrors
    var onNewUrl: ((String) -> Unit)? = null
}
