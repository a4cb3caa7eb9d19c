/*
 * Keeps one Retrofit on a bare OkHttp client whose network interceptor swaps each response body
 * for a counting wrapper. Each read by the caller posts a DownloadProgress to ApiProvider, so
 * progress only moves as fast as the body is consumed. @Streaming stops Retrofit from buffering
 * the whole body first.
 */
package com.cybetix.witty.base.net

import com.cybetix.witty.base.manager.AppPrefs
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 文件下载 (apk, video, picture): a raw GET of a full URL whose body reports its progress to
 * ApiProvider while it is read.
 */
class RetrofitHolder private constructor() {

    interface DownloadApi {
        @Streaming
        @GET
        fun download(@Url url: String): Call<ResponseBody>
    }

    companion object {
        private val holder: RetrofitHolder by lazy { RetrofitHolder() }

        @JvmStatic
        fun getInstance(): RetrofitHolder = holder
    }

    @JvmField
    val api: DownloadApi

    init {
        val client = OkHttpClient.Builder()
            .addNetworkInterceptor { chain ->
                val response = chain.proceed(chain.request())
                val body = response.body()
                // A response without a body passes through untouched; otherwise only the body is
                // replaced, and status and headers stay.
                if (body == null) response else response.newBuilder().body(ProgressResponseBody(body)).build()
            }
            .build()
        // Every call carries a full URL, so the base URL only has to be valid.
        api = Retrofit.Builder()
            .baseUrl(AppPrefs.getInstance().getBaseUrl())
            .client(client)
            .build()
            .create(DownloadApi::class.java)
    }

    private class ProgressResponseBody(private val body: ResponseBody) : ResponseBody() {
        /**
         * Created on the first source() call and reused afterwards, so the byte count survives
         * repeated calls.
         */
        private var bufferedSource: BufferedSource? = null

        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun source(): BufferedSource {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(object : ForwardingSource(body.source()) {
                    var received = 0L
                    override fun read(sink: Buffer, byteCount: Long): Long {
                        val read = super.read(sink, byteCount)
                        // -1 marks the end and is not added; for example, reads of 4096 and 1000
                        // and then -1 give received 4096, 5096 and 5096.
                        if (read != -1L) received += read
                        val total = contentLength()
                        // An unknown length (-1) or 0 uses received as total, so current equals
                        // total; the post at end of stream carries isDownloading false.
                        ApiProvider.post(DownloadProgress(if (total > 0) total else received, received, read != -1L))
                        return read
                    }
                })
            }
            return bufferedSource!!
        }
    }
}
