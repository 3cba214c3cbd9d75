/*
 * Builds the ClubOe3Api client with Retrofit and registers it in a Koin module, reusing the
 * OkHttpClient and Gson that other definitions provide.
 */
package at.orf.android.orfaudioplayer.api

import com.google.gson.Gson
import okhttp3.OkHttpClient
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val clubOe3NetworkModule = module {
    // The named qualifier keeps this String apart from any other String singleton in the graph.
    single(named("clubOe3Endpoint")) { provideEndpoint() }

    // Each get() resolves from Koin at first use, so a missing OkHttpClient or Gson definition
    // fails there.
    single { provideClubOe3RestInterface(get(named("clubOe3Endpoint")), get(), get()) }
}

private fun provideEndpoint(): String = "http://voting.example/"

fun provideClubOe3RestInterface(endpoint: String, okHttpClient: OkHttpClient, gson: Gson): ClubOe3Api {
    // Retrofit rejects a base URL that does not end in a slash.
    val retrofit = Retrofit.Builder()
        .baseUrl(endpoint)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    return retrofit.create(ClubOe3Api::class.java)
}
