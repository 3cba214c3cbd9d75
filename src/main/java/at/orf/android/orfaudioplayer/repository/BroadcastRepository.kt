/*
 * Exposes the radio API's broadcast days in two forms: as LiveData that moves from loading to
 * success or error, or as a raw suspend Retrofit response.
 */
package at.orf.android.orfaudioplayer.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import at.orf.android.orfaudioplayer.api.RadioApi
import at.orf.android.orfaudioplayer.api.Resource
import at.orf.android.orfaudioplayer.model.BroadcastDay
import retrofit2.Response

class BroadcastRepository(private val radioApi: RadioApi) {

    /**
     * The block runs once the LiveData is observed. The list is reversed before it is emitted, and
     * any exception becomes an error resource.
     */
    fun getBroadcasts(): LiveData<Resource<List<BroadcastDay>>> = liveData {
        try {
            emit(Resource.loading())
            val broadcasts = radioApi.getBroadcasts()
            emit(
                Resource.success(broadcasts.reversed())
            )
        } catch (e: Exception) {
            emit(
                Resource.error(
                    e
                )
            )
        }

    }

    suspend fun getBroadcastsService(): Response<List<BroadcastDay>> {
        return radioApi.getBroadcastsResponse()
    }
}
