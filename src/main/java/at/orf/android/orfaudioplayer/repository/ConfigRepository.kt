/*
 * Declares a suspend config load and synchronous getters for stream URLs, which may be null, and a
 * promotion interval.
 */
package at.orf.android.orfaudioplayer.repository

import android.content.Context

interface ConfigRepository {

    suspend fun loadConfig()

    fun getLiveCamUrl(): String?
    fun getLiveUrl(): String?
    fun getShoutcastLiveUrl(): String?
    fun getOnDemandPreUrl(context: Context): String?
    fun getPlayerPromotionInterval(): Int

}
