/*
 * Passes two suspend calls straight to the radio API without caching or error handling, so callers
 * run them in a coroutine and catch failures themselves.
 */
package at.orf.android.orfaudioplayer.repository

import at.orf.android.orfaudioplayer.api.RadioApi
import at.orf.android.orfaudioplayer.model.Broadcast
import retrofit2.Response

class PlayerRepository(
    private val radioApi: RadioApi,
) {
    suspend fun getLive(): Response<List<Broadcast>> {
        return radioApi.getLive()
    }

    suspend fun getBroadcastDetails(programKey: String?, broadcastDay: Int?): Response<Broadcast> {
        return radioApi.getBroadcastDetails(programKey, broadcastDay)
    }
}
