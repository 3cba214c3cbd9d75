/*
 * Loads highlights and broadcast days for the on-demand screen and exposes them as LiveData. Each
 * list comes from a switchMap over a private trigger, so setting the trigger asks the repository
 * again and switches observers to the new result. The selected day produces a derived broadcast
 * list, and a null selection means highlight mode. setPlayingBroadcast changes the selected flags
 * on the day data that is already loaded.
 */
package at.orf.android.oe3.ondemand.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import at.orf.android.orfaudioplayer.api.Resource
import at.orf.android.orfaudioplayer.model.Broadcast
import at.orf.android.orfaudioplayer.model.BroadcastDay
import at.orf.android.orfaudioplayer.model.Highlight
import at.orf.android.orfaudioplayer.repository.BroadcastRepository
import at.orf.android.orfaudioplayer.repository.HighlightRepository

class OnDemandViewModel(
        private val broadcastRepository: BroadcastRepository,
        private val highlightRepository: HighlightRepository
) : ViewModel() {

    /**
     * Starting with a null value gives switchMap an emission, so highlights load as soon as the
     * LiveData is observed. Setting null again in refreshHighlight still dispatches, because
     * LiveData does not compare values.
     */
    private val highlightRefreshTrigger = MutableLiveData<Unit?>().also { it.value = null }
    val highlight: LiveData<Resource<List<Highlight>>> = Transformations.switchMap(highlightRefreshTrigger) {
        highlightRepository.getHighlights()
    }

    private val broadcastDaysRefreshTrigger = MutableLiveData<Unit?>().also { it.value = null }
    val broadcastDays: LiveData<Resource<List<BroadcastDay>>> = Transformations.switchMap(broadcastDaysRefreshTrigger) {
        broadcastRepository.getBroadcasts()
    }

    val selectedBroadcastDay = MutableLiveData<BroadcastDay?>().also { it.value = null }
    /**
     * Emits an empty list when no day is selected or when the day's broadcasts are null.
     */
    val broadcasts = Transformations.map(selectedBroadcastDay) { it?.broadcasts ?: emptyList() }

    fun refreshHighlight() {
        highlightRefreshTrigger.value = null
    }

    fun refreshBroadcastDays() {
        broadcastDaysRefreshTrigger.value = null
    }

    fun selectBroadcastDay(broadcastDay: BroadcastDay?) {
        selectedBroadcastDay.value = broadcastDay
    }

    fun isModeHighlight() = selectedBroadcastDay.value == null

    /**
     * Sets selected on every loaded broadcast: true only when its id equals id and reset is false.
     * Example: id=5, reset=false selects broadcast 5 and clears the rest; reset=true or id=null
     * clears all. The objects change in place, so observers are not notified.
     */
    fun setPlayingBroadcast(id: Int?, reset: Boolean) {
        broadcastDays.value?.data?.forEach { broadcastDay ->
            broadcastDay.broadcasts?.forEach {
                it.selected = id != null &&
                        it.id == id &&
                        !reset
            }
        }
    }
}
