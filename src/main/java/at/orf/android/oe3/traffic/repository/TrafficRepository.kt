/*
 * Wraps one traffic-info request in LiveData that emits a loading state, then either the traffic
 * item list or an error.
 */
package at.orf.android.oe3.traffic.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import at.orf.android.orfaudioplayer.api.RabApi
import at.orf.android.orfaudioplayer.api.Resource
import at.orf.android.orfaudioplayer.model.traffic.TrafficItem

class TrafficRepository(private val rabApi: RabApi) {

    /**
     * Any exception from the request becomes Resource.error instead of propagating, and the
     * emitted list may itself be null.
     */
    fun getTrafficItems(): LiveData<Resource<List<TrafficItem>?>> = liveData {
        try {
            emit(Resource.loading())
            val trafficInfo = rabApi.getTrafficInfo()
            emit(Resource.success(trafficInfo.trafficItems))
        } catch (e: Exception) {
            emit(Resource.error(e))
        }
    }
}
