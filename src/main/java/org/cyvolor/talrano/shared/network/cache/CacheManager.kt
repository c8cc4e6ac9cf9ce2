package org.cyvolor.talrano.shared.network.cache

import java.util.concurrent.ConcurrentHashMap

data class CacheEntry<T>(val data: T, val etag: String?)

/** In-memory response cache shared by the network calls, keyed by call and id. */
object CacheManager {
    private val entries = ConcurrentHashMap<String, CacheEntry<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): CacheEntry<T>? = entries[key] as CacheEntry<T>?

    fun <T> put(key: String, entry: CacheEntry<T>) {
        entries[key] = entry
    }
}
