package at.orf.android.oe3.push.api

import at.orf.android.oe3.push.models.PushMessage
import at.orf.android.oe3.push.models.PushRegistration
import at.orf.android.oe3.push.models.PushTopic
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The push service, relative to the push endpoint; a device is known by the token identifier
 * that registerToken hands out. The calls answered with 204 No Content return Response<Unit>:
 * Retrofit 2.9 fails a plain Unit suspend call on an empty 204 body.
 */
interface PushApi {
    /**
     * The returned tokenIdentifier goes into the path of every other call; the push token itself
     * travels only as a query parameter, here and in updateToken.
     */
    @POST("tokens")
    suspend fun registerToken(@Query("token") token: String): Response<PushRegistration>

    @PUT("tokens/{tokenIdentifier}")
    suspend fun updateToken(@Path("tokenIdentifier") tokenIdentifier: String, @Query("token") token: String): Response<Unit>

    /**
     * These return the body directly, so an HTTP error status throws from the suspend call instead
     * of coming back as a Response.
     */
    @GET("tokens/{tokenIdentifier}/topics")
    suspend fun getTopics(@Path("tokenIdentifier") tokenIdentifier: String): List<PushTopic>

    @GET("tokens/{tokenIdentifier}/messages")
    suspend fun getLastPushMessages(@Path("tokenIdentifier") tokenIdentifier: String): List<PushMessage>

    /**
     * Subscribe and unsubscribe share one path and differ only in the HTTP method.
     */
    @PUT("tokens/{tokenIdentifier}/topics/{topicId}")
    suspend fun subscribeTopic(@Path("tokenIdentifier") tokenIdentifier: String, @Path("topicId") topicId: String): Response<Unit>

    @DELETE("tokens/{tokenIdentifier}/topics/{topicId}")
    suspend fun unsubscribeTopic(@Path("tokenIdentifier") tokenIdentifier: String, @Path("topicId") topicId: String): Response<Unit>
}
