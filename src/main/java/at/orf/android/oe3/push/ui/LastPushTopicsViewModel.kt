package at.orf.android.oe3.push.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap

import at.orf.android.oe3.push.models.PushMessage
import at.orf.android.oe3.push.repositories.PushRepository
import at.orf.android.orfaudioplayer.api.Resource

/**
 * Exposes the repository's last push messages as LiveData that reloads on demand. Each write to
 * refreshTrigger, including the initial null, makes switchMap read pushRepository.lastPushMessages
 * again and follow that source. Setting null again is enough, because setting a value notifies
 * observers even when the value is unchanged.
 */
class LastPushTopicsViewModel(private val pushRepository: PushRepository) : ViewModel() {

    private val refreshTrigger: MutableLiveData<Unit> = MutableLiveData<Unit>().apply {
        value = null
    }

    val lastPushMessages: LiveData<Resource<List<PushMessage>>> = refreshTrigger.switchMap {
        pushRepository.lastPushMessages
    }

    fun refresh() {
        refreshTrigger.value = null
    }

}
