/*
 * Exposes the repository's topic list behind a refresh trigger and passes subscribe and
 * unsubscribe calls straight through. Each time the trigger is set, switchMap reads
 * pushRepository.topics again and switches to the LiveData it returns.
 */
package at.orf.android.oe3.push.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import at.orf.android.oe3.push.models.PushSubscribeNetworkState
import at.orf.android.oe3.push.models.PushTopic
import at.orf.android.oe3.push.repositories.PushRepository
import at.orf.android.orfaudioplayer.api.Resource

class PushViewModel(
    private val pushRepository: PushRepository,
) : ViewModel() {

    private val refreshTrigger = MutableLiveData<Unit?>()

    init {
        // switchMap calls its lambda only after the source has a value, so this first assignment
        // is what lets topics emit at all.
        refreshTrigger.value = null
    }

    val topics: LiveData<Resource<List<PushTopic>>> =
        refreshTrigger.switchMap { pushRepository.topics }

    fun subscribeTopic(topicId: String): LiveData<PushSubscribeNetworkState<String>> {
        return pushRepository.subscribeTopic(topicId)
    }

    fun unsubscribeTopic(topicId: String): LiveData<PushSubscribeNetworkState<String>> {
        return pushRepository.unsubscribeTopic(topicId)
    }

    fun refresh() {
        // Setting the same null value still dispatches to switchMap, which reads
        // pushRepository.topics again.
        refreshTrigger.value = null
    }
}
