/*
 * Builds an OkHttpClient with a disk cache in the app's cache directory and a dispatcher that runs
 * calls on the Bolts background executor.
 */
package com.zalsabex.sdk.networking

import com.zalsabex.sdk.GGPlatform
import com.facebook.bolts.Task
import java.io.File
import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

internal object DefaultHttpClientFactory : () -> OkHttpClient {
    override fun invoke(): OkHttpClient {
        // Cache limit is 10 * 1024 * 1024 = 10,485,760 bytes; each invoke makes a new Cache over
        // the same directory.
        val cache = Cache(File(GGPlatform.getApplicationContext().cacheDir, "msdk_http_cache"), (10 * 1024 * 1024).toLong())
        return OkHttpClient.Builder()
                .cache(cache).dispatcher(Dispatcher(Task.BACKGROUND_EXECUTOR))
                .build()
    }
}
