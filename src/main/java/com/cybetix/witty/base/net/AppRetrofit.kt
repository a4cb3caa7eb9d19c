/*
 * Builds, once, the shared Retrofit that creates API services. Its OkHttp client is wrapped by
 * RetrofitUrlManager so domain headers can switch hosts, keeps a disk cache with CacheInterceptor
 * on both chains, and logs at BASIC level. Bodies go through JsonConverterFactory into RxJava 2
 * types. ActionTimeTracker's context must be set before the first use.
 */
package com.cybetix.witty.base.net

import com.cybetix.witty.base.converter.JsonConverterFactory
import com.cybetix.witty.base.interceptor.CacheInterceptor
import com.cybetix.witty.base.interceptor.logging.Level
import com.cybetix.witty.base.interceptor.logging.LoggingInterceptor
import com.cybetix.witty.base.manager.AppPrefs
import com.cybetix.witty.base.utils.ActionTimeTracker
import com.cybetix.witty.base.utils.LogUtils2
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 网络请求: one Retrofit for every API interface. The base URL is AppPrefs.getBaseUrl(); the
 * Domain-Name header of each call is swapped for the site DomainConfig registered with
 * RetrofitUrlManager.
 */
class AppRetrofit private constructor() {

    companion object {
        @JvmStatic
        @get:JvmName("lazyInstanceValue")
        val lazyInstance: AppRetrofit by lazy { AppRetrofit() }

        @JvmStatic
        fun getLazyInstance(): AppRetrofit = lazyInstance

        @JvmStatic
        @get:JvmName("instanceValue")
        val instance: AppRetrofit
            get() = lazyInstance

        @JvmStatic
        fun getInstance(): AppRetrofit = lazyInstance

        /**
         * 10 × 1024 × 1024 = 10,485,760 bytes.
         */
        private const val CACHE_SIZE = 10L * 1024 * 1024
    }

    private val retrofit: Retrofit

    init {
        // Throws if ActionTimeTracker.init has not run in this process yet.
        val context = ActionTimeTracker.getInstance().context!!
        val logging = LoggingInterceptor.Builder()
            .setLevel(Level.BASIC)
            .setLogBody(LogUtils2.isDebug())
            .setRequestTag("Request")
            .setResponseTag("Response")
            .build()
        // with() adds RetrofitUrlManager's interceptor to this builder before the others are
        // added.
        val builder = RetrofitUrlManager.getInstance().with(OkHttpClient.Builder())
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .cache(Cache(File(context.cacheDir, "http_cache"), CACHE_SIZE))
            .addInterceptor(CacheInterceptor(context))
            .addNetworkInterceptor(CacheInterceptor(context))
            .addInterceptor(logging)
        retrofit = Retrofit.Builder()
            .baseUrl(AppPrefs.getInstance().getBaseUrl())
            .client(builder.build())
            .addConverterFactory(JsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    fun <T> createService(service: Class<T>): T {
        return retrofit.create(service)
    }

    fun <T> create(service: Class<T>): T {
        return createService(service)
    }
}
