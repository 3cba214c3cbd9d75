/*
 * Wraps two remote calls, the live broadcast list and the promo, in LiveData streams that emit a
 * loading state first, then either the fetched value or the caught exception.
 */
package at.orf.android.orfaudioplayer.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import at.orf.android.orfaudioplayer.api.RabApi
import at.orf.android.orfaudioplayer.api.RadioApi
import at.orf.android.orfaudioplayer.api.Resource
import at.orf.android.orfaudioplayer.model.Broadcast
import at.orf.android.orfaudioplayer.model.Promo
import retrofit2.Response

class ModeratorRepository(
    private val radioApi: RadioApi,
    private val rabApi: RabApi
) {
    fun getLive(): LiveData<Resource<Response<List<Broadcast>>>> = liveData {
        try {
            emit(Resource.loading())
            val data = radioApi.getLive()
            // The Response is passed on whole, so checking its HTTP status is left to the
            // observer.
            emit(Resource.success(data))
        } catch (e: Exception) {
            emit(Resource.error(e))
        }
    }

    fun getPromo(): LiveData<Resource<Promo>> = liveData {
        try {
            emit(Resource.loading())
            val data = rabApi.getPromo()
            emit(Resource.success(data))
        } catch (e: Exception) {
            emit(Resource.error(e))
        }
    }
}
