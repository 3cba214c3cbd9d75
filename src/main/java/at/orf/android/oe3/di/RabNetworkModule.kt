/*
 * Wires a Koin singleton of RabApi, created by Retrofit from the named story endpoint plus the
 * shared OkHttpClient and Gson.
 */
package at.orf.android.oe3.di

import at.orf.android.orfaudioplayer.api.RabApi
import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val rabNetworkModule = module {
    single(named("storyEndpoint")) { provideEndpoint() }
    single { provideStoriesRestInterface(get(named("storyEndpoint")), get(), get()) }
}

private fun provideEndpoint() = "https://story-feeds.example/radio-api/api/v3/station/"

/**
 * RabApi paths without a leading slash are appended after station/, while a leading slash would
 * drop the whole api/v3/station path.
 */
fun provideStoriesRestInterface(endpoint: String, okHttpClient: OkHttpClient, gson: Gson) : RabApi {
    return Retrofit.Builder()
        .baseUrl(endpoint)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build().create(RabApi::class.java)
}
