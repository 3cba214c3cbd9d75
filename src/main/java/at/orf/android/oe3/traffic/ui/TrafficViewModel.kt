/*
 * Provides the traffic list as LiveData that loads again from the repository on every refresh()
 * call.
 */
package at.orf.android.oe3.traffic.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import at.orf.android.oe3.traffic.repository.TrafficRepository
import at.orf.android.orfaudioplayer.api.Resource
import at.orf.android.orfaudioplayer.model.traffic.TrafficItem

class TrafficViewModel(
    private val trafficRepository: TrafficRepository
) : ViewModel() {
    /**
     * Starting with a set value makes switchMap load once as soon as it is observed.
     */
    private val refresh = MutableLiveData<Unit>().apply { value = null }

    // Reload traffic items from the repository on every refresh trigger
    val trafficItems: LiveData<Resource<List<TrafficItem>?>> =
        refresh.switchMap {
            // switchMap drops the previous repository source and follows only the newest one.
            trafficRepository.getTrafficItems()
        }

    fun refresh() {
        // Setting null again still counts as a new value, so every call starts a new load.
        refresh.value = null
    }
}
