/*
 * Declares the Retrofit endpoints for promo, config, stories, podcasts and traffic data, mostly as
 * suspend functions.
 */
package at.orf.android.orfaudioplayer.api

import at.orf.android.orfaudioplayer.model.Config
import at.orf.android.orfaudioplayer.model.Promo
import at.orf.android.orfaudioplayer.model.podcasts.Podcast
import at.orf.android.orfaudioplayer.model.podcasts.PodcastDetail
import at.orf.android.orfaudioplayer.model.stories.Story
import at.orf.android.orfaudioplayer.model.stories.StoryResponse
import at.orf.android.orfaudioplayer.model.traffic.TrafficInfo
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface RabApi {

    @GET("promo")
    suspend fun getPromo(): Promo

    /**
     * The Url parameter replaces the base URL for this call, so the caller passes the full config
     * address.
     */
    @GET
    suspend fun getConfig(@Url url: String): Response<Config>

    /**
     * The page query selects which slice of the story list comes back.
     */
    @GET("GetStoryList")
    suspend fun getStoryList(@Query("page") nextPage: Int): Response<StoryResponse>

    @GET("GetStoryInfo/{storyId}")
    fun getStoryWithId(@Path("storyId") id: String): Call<Story>

    @GET("getpodcasts")
    suspend fun getPodcasts(): List<Podcast>

    /**
     * Shares the getpodcasts path with getPodcasts; adding the feedUrl query returns one
     * PodcastDetail instead of a list.
     */
    @GET("getpodcasts")
    suspend fun getPodcastDetail(@Query("feedUrl") feedUrl: String): PodcastDetail

    @GET("trafficInfo")
    suspend fun getTrafficInfo(): TrafficInfo
}
