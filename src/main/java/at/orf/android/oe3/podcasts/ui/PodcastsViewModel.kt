/*
 * Exposes the podcast list as LiveData that fetches again from the repository each time the
 * trigger is set.
 */
package at.orf.android.oe3.podcasts.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import at.orf.android.orfaudioplayer.api.Resource
import at.orf.android.orfaudioplayer.model.PodcastList
import at.orf.android.orfaudioplayer.repository.PodcastRepository

class PodcastsViewModel(
    val podcastRepository: PodcastRepository
) : ViewModel() {

    private val podcastRefreshTrigger = MutableLiveData<Unit>()
        .apply {
            // A starting value makes the first fetch happen as soon as podcasts is observed.
            value = null
        }

    val podcasts: LiveData<Resource<PodcastList>> = podcastRefreshTrigger.switchMap {
        podcastRepository.getPodcasts()
    }

    fun refreshPodcasts() {
        podcastRefreshTrigger.value = null
    }

}
