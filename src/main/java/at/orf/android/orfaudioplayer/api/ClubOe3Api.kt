/*
 * Sends a song rating as query parameters of a GET request from a coroutine, ignoring the reply
 * body.
 */
package at.orf.android.orfaudioplayer.api

import retrofit2.http.GET
import retrofit2.http.Query

interface ClubOe3Api {

    @Suppress("ktlint")
    @GET("interface/Song/iPhoneLikeIt.php")
    suspend fun vote(@Query("udid") udid: String, @Query("rating") rating: Int, @Query("songid") songId: String)

}
