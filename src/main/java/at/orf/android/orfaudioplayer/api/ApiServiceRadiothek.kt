/*
 * Declares the Retrofit endpoints of the radiothek service, with paths relative to the base URL
 * given when the interface is built. Several resources come in more than one form. A Call is run
 * with execute or enqueue. A suspend function returning Response lets the caller check the status
 * code. A suspend function returning the model type yields only the parsed body.
 */
package at.orf.android.orfaudioplayer.api

import at.orf.android.orfaudioplayer.model.Archives
import at.orf.android.orfaudioplayer.model.PodcastList
import at.orf.android.orfaudioplayer.model.PodcastListPayload
import at.orf.android.orfaudioplayer.model.PodcastPayload
import at.orf.android.orfaudioplayer.model.podcasts.PodcastDetail
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface ApiServiceRadiothek {

    /**
     * Returns the archive body as an unparsed string, while getArchivePodcasts hits the same path
     * and lets the converter map it to Archives.
     */
    @GET("archives")
    fun getArchives(): Call<String>

    @GET("archives")
    fun getArchivePodcasts(): Call<Archives>

    @GET("podcasts/categorized")
    fun getPodcastsCategorized(): Call<PodcastListPayload>

    /**
     * The valueless episodes query is written into the path template, so every request carries it
     * alongside the two path segments.
     */
    @GET("podcast/{station}/{podcastSlug}?episodes")
    fun getPodcast(@Path(value = "station") station: String, @Path("podcastSlug") podcastSlug: String): Call<PodcastPayload>

    /**
     * The Response wrapper hands back non-2xx replies instead of throwing, so callers must check
     * isSuccessful before reading body.
     */
    @GET("podcasts")
    suspend fun getAllPodcastsResponse(): Response<PodcastListPayload>

    @GET("podcasts/categorized")
    suspend fun getPodcastsCategorizedResponse(): Response<PodcastListPayload>

    @GET("podcast/{id}?episodes")
    suspend fun getPodcastResponse(@Path(value = "id") id: Int): Response<PodcastPayload>

    fun getPodcastDetail(feedUrl: String): Call<PodcastDetail>

    /**
     * Returns the body directly, so a non-2xx reply surfaces as a thrown HttpException in the
     * calling coroutine.
     */
    @GET("podcast/{id}?episodes")
    suspend fun getPodcast(@Path(value = "id") id: Int): PodcastPayload

    @GET("podcasts/oe3")
    suspend fun getAllPodcasts(): PodcastList

    /**
     * Call of String skips model conversion and leaves parsing to the caller.
     */
    @GET("podcasts/{station}")
    fun getPodcastsForStation(@Path(value = "station") station: String): Call<String>

    @GET("uploads/{station}")
    fun getUploadsForStation(@Path(value = "station") station: String): Call<String>

    @GET("uploads")
    fun getUploads(): Call<String>

    @GET("upload/{id}")
    fun getUpload(@Path(value = "id") id: String): Call<String>

    @GET("episode/{guid}")
    fun getEpisode(@Path(value = "guid") guid: String): Call<String>

}
