/*
 * Shares one OkHttpClient among three Retrofit instances, each with Gson conversion and RxJava 2
 * call adapters, and builds service proxies from them. An interceptor on that client runs for
 * every request. It applies the override property's scheme, host and port when the property parses
 * as a URL. When a user token is set, it also adds that token both as an Authorization bearer
 * header and as a token header.
 */
package uni.huilefu.net

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import uni.huilefu.Globals
import java.util.concurrent.TimeUnit

/**
 * One Retrofit client per API base of APIProtocol. The system property huilefu.api.override
 * (e.g. http://127.0.0.1:8080), when set, moves every request to that scheme, host and port.
 */
class RetrofitFactory private constructor() {
    companion object {
        @JvmStatic
        val INSTANCE = RetrofitFactory()
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            var request = chain.request()
            // The property is read on each request, so it can change at runtime; an unparsable
            // value is ignored.
            System.getProperty("huilefu.api.override")?.toHttpUrlOrNull()?.let {
                request = request.newBuilder()
                    .url(request.url.newBuilder().scheme(it.scheme).host(it.host).port(it.port).build()).build()
            }
            val token = Globals.USER_TOKEN
            if (token.isNotEmpty()) {
                request = request.newBuilder().header("Authorization", "Bearer $token").header("token", token).build()
            }
            chain.proceed(request)
        }
        .build()

    private fun create(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    private val retrofit = create(APIProtocol.BASE_URL)
    private val retrofitApp = create(APIProtocol.BASE_URL_APP)
    private val retrofitAi = create(APIProtocol.BASE_URL_AILIANMINGPIAN)

    /**
     * Each call makes a new proxy from the shared Retrofit.
     */
    fun <T> getService(service: Class<T>): T = retrofit.create(service)

    fun <T> getServiceAPP(service: Class<T>): T = retrofitApp.create(service)

    fun <T> getServiceAi(service: Class<T>): T = retrofitAi.create(service)
}
