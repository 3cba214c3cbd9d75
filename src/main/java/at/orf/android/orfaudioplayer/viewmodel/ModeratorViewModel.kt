/*
 * Exposes the live broadcasts and the promo as LiveData that reload on demand: each has its own
 * trigger, and every emission makes switchMap call the repository again and replace the previous
 * source.
 */
package at.orf.android.orfaudioplayer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap

import at.orf.android.orfaudioplayer.api.Resource
import at.orf.android.orfaudioplayer.model.Broadcast
import at.orf.android.orfaudioplayer.model.Promo
import at.orf.android.orfaudioplayer.repository.ModeratorRepository

import retrofit2.Response

class ModeratorViewModel(private val moderatorRepository: ModeratorRepository) : ViewModel() {

    private val liveRefreshTrigger = MutableLiveData<Unit?>()
    private val promoRefreshTrigger = MutableLiveData<Unit?>()

    /**
     * Setting an initial value makes the first observer start a load at once; without it,
     * switchMap would emit nothing until a refresh.
     */
    init {
        liveRefreshTrigger.value = null
        promoRefreshTrigger.value = null
    }

    val liveBroadcasts: LiveData<Resource<Response<List<Broadcast>>>> = liveRefreshTrigger.switchMap {
        moderatorRepository.getLive()
    }

    val promo: LiveData<Resource<Promo>> = promoRefreshTrigger.switchMap {
        moderatorRepository.getPromo()
    }

    fun refreshLive() {
        liveRefreshTrigger.postValue(null)
    }

    fun refreshPromo() {
        promoRefreshTrigger.postValue(null)
    }
}
