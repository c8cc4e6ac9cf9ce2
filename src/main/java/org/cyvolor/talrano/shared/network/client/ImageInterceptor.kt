/*
 * Coil interceptor that turns string image paths starting with "/" into full URLs under
 * ApiRoutes.workingBaseUrl and upgrades http to https.
 */
package org.cyvolor.talrano.shared.network.client

import coil3.intercept.Interceptor
import coil3.request.ImageResult

object ImageInterceptor : Interceptor {
    override suspend fun intercept(chain: Interceptor.Chain): ImageResult {
        val request = chain.request

        // Non-string data passes through unchanged.
        val data = request.data as? String ?: return chain.proceed()

        val updatedData = when {
            data.startsWith("/") -> ApiRoutes.workingBaseUrl + data

            data.startsWith("http://") -> data.replaceFirst("http://", "https://")

            else -> data
        }

        val updatedRequest = request.newBuilder().data(updatedData).build()

        return chain.withRequest(updatedRequest).proceed()
    }
}
