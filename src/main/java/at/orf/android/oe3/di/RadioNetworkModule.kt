/*
 * Builds, with Koin, the single RadioApi client. The endpoint string, a Gson set up for Joda
 * DateTime, and an OkHttp client with a logging interceptor are each registered once.
 * provideRestInterface then joins them. Koin resolves each plain get() by type, so the client
 * builders receive the unqualified Gson and the interceptor.
 */
package at.orf.android.oe3.di

import at.orf.android.orfaudioplayer.api.RadioApi
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.joda.time.DateTime
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

val radioNetworkModule = module {
    single(named("endpoint")) { provideEndpoint() }
    single { provideGson() }
    // This makes a second, independent Gson under a qualifier, while provideRestInterface takes
    // the unqualified one above.
    single(named("gson")) { provideGson() }
    single { provideHttpLogging() }
    single { provideOkHttp(get()) }
    single { provideRestInterface(get(named("endpoint")), get(), get()) }
}

private fun provideEndpoint(): String {
    // Retrofit needs a base URL ending in "/", which this one has, so relative paths in RadioApi
    // resolve beneath it.
    return "https://audio-api.example/api/json/4.0/"
}

fun provideHttpLogging(): HttpLoggingInterceptor {
    val logger = HttpLoggingInterceptor()
    logger.level = HttpLoggingInterceptor.Level.BODY
    return logger
}

fun provideOkHttp(loggingInterceptor: HttpLoggingInterceptor): OkHttpClient {
    // The User-Agent is added in a network interceptor, and those run after application
    // interceptors such as the logger, so logged requests do not show this header.
    return OkHttpClient.Builder().addNetworkInterceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("User-Agent", "android_oe3_2.1.16").build())
    }.addInterceptor(loggingInterceptor).readTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS).build()
}

fun provideGson(): Gson {
    return GsonBuilder()
            .registerTypeAdapter(DateTime::class.java, DateTimeDeserializer())
            .registerTypeAdapter(DateTime::class.java, DateTimeSerializer()).create()
}

fun provideRestInterface(endpoint: String, okHttpClient: OkHttpClient, gson: Gson): RadioApi {
    return Retrofit.Builder()
            .baseUrl(endpoint)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build().create(RadioApi::class.java)
}
