/*
 * Registers a Koin module that exposes one ApiServiceRadiothek singleton built by Retrofit; its
 * base URL is bound under a named String qualifier, and the OkHttpClient and Gson come from other
 * loaded modules.
 */
package at.orf.android.oe3.di

import at.orf.android.orfaudioplayer.api.ApiServiceRadiothek
import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val audioApiNetworkModule = module {
    single(named("audioApiEndpoint")) { provideAudioApiEndpoint() }
    single { provideAudioApiRestInterface(get(named("audioApiEndpoint")), get(), get()) }
}

/**
 * Retrofit rejects a base URL without a trailing slash, so keep the final one.
 */
private fun provideAudioApiEndpoint() = "https://audio-api.example/api/2.0/"

fun provideAudioApiRestInterface(endpoint: String, okHttpClient: OkHttpClient, gson: Gson) : ApiServiceRadiothek {
    return Retrofit.Builder()
        .baseUrl(endpoint)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build().create(ApiServiceRadiothek::class.java)
}
