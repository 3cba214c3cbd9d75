/*
 * Builds the PushApi singleton for Koin, binding the endpoint String under its own qualifier so it
 * cannot clash with other String definitions.
 */
package at.orf.android.oe3.di

import at.orf.android.oe3.push.api.PushApi
import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val pushNetworkModule = module {
    single(named("pushEndpoint")) { provideEndpoint() }
    // Koin fails at first injection if no OkHttpClient or Gson definition is registered in any
    // loaded module.
    single { providePushRestInterface(get(named("pushEndpoint")), get(), get()) }
}

private fun provideEndpoint() = "https://push-feeds.example/Push.WebApi/"

fun providePushRestInterface(
    endpoint: String,
    okHttpClient: OkHttpClient,
    gson: Gson
) : PushApi {
    return Retrofit.Builder()
        .baseUrl(endpoint)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build().create(PushApi::class.java)
}
