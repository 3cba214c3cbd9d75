/*
 * Declares the Retrofit endpoints for live broadcasts, highlights, the broadcast schedule and
 * search, some offered both as a plain body and wrapped in Response.
 */
package at.orf.android.orfaudioplayer.api

import at.orf.android.orfaudioplayer.model.Broadcast
import at.orf.android.orfaudioplayer.model.BroadcastDay
import at.orf.android.orfaudioplayer.model.Highlight
import at.orf.android.orfaudioplayer.model.SearchResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface RadioApi {

    @GET("live")
    suspend fun getLive(): Response<List<Broadcast>>

    @GET("highlights")
    suspend fun getFeatured(): List<Highlight>

    @GET("highlights")
    suspend fun getFeaturedResponse(): Response<List<Highlight>>

    /**
     * Retrofit throws IllegalArgumentException if either nullable path value is null when the call
     * is made.
     */
    @GET("broadcast/{programKey}/{broadcastDay}")
    suspend fun getBroadcastDetails(
        @Path("programKey") programKey: String?,
        @Path("broadcastDay") broadcastDay: Int?
    ): Response<Broadcast>

    @GET("broadcasts")
    suspend fun getBroadcasts(): List<BroadcastDay>

    @GET("broadcasts")
    suspend fun getBroadcastsResponse(): Response<List<BroadcastDay>>

    /**
     * The q query carries the search text, encoded by Retrofit.
     */
    @GET("search")
    suspend fun getSearch(@Query("q") query: String): SearchResponse
}
