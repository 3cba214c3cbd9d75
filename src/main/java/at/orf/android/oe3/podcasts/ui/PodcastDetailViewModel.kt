/*
 * Loads a podcast's detail through the repository and marks its episodes' playing and paused
 * flags. refreshPodcasts sets a trigger id, and switchMap switches podcast over to the
 * repository's LiveData for that id. The flag methods change episode objects inside podcast's
 * current value in place and set no new value, so views only show the change when they rebind.
 * Episodes are matched to the repository's current episode by title.
 */
package at.orf.android.oe3.podcasts.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import at.orf.android.orfaudioplayer.api.Resource
import at.orf.android.orfaudioplayer.model.PodcastEpisode
import at.orf.android.orfaudioplayer.model.PodcastPayload
import at.orf.android.orfaudioplayer.repository.PodcastRepository

class PodcastDetailViewModel constructor(private val podcastRepository: PodcastRepository) : ViewModel() {

    /**
     * Starting at null means nothing is loaded until refreshPodcasts supplies an id.
     */
    private val podcastRefreshTrigger = MutableLiveData<Int?>().apply { value = null }
    val podcast: LiveData<Resource<PodcastPayload>> =
            Transformations.switchMap(podcastRefreshTrigger) {
                podcastRefreshTrigger.value?.let { podcastId ->
                    podcastRepository.getPodcastDetail(podcastId)
                }
            }

    fun refreshPodcasts(podcastId: Int) {
        podcastRefreshTrigger.value = podcastId
    }

    fun setPlayingEpisode(title: String?) {
        // Every episode is set: only those whose title equals the argument become playing and all
        // others are cleared. A null title matches only episodes whose title is null.
        podcast.value?.data?.payload?.episodes?.forEach {
            it.isPlaying = when (it.title.equals(title)) {
                true -> true
                else -> false
            }
        }
    }

    fun toggleEpisodePause(paused: Boolean) {
        podcast.value?.data?.payload?.episodes?.forEach {
            // Only episodes already marked playing take the pause state, so setPlayingEpisode has
            // to run first for this to have an effect.
            when (it.isPlaying) {
                true -> {
                    it.isPaused = paused
                }
                false -> {}
            }
        }
    }

    fun setCurrentEpisode(isPlaying: Boolean, isPodcastMode: Boolean) {
        podcast.value?.data?.payload?.episodes?.forEach {
            when (it.title) {
                podcastRepository.currentEpisode.value?.title -> {
                    it.isPlaying = true
                    // Paused unless both flags hold, e.g. isPlaying true with isPodcastMode false
                    // still marks the episode paused. Episodes that do not match keep their flags.
                    it.isPaused = !(isPlaying && isPodcastMode)
                }
            }
        }
    }

    // Returns the saved position if the episode is already current, otherwise makes it current.
    fun checkAndSetCurrentEpisode(episode: PodcastEpisode): Long {
        // Stays 0 when a different episode becomes current, so that episode starts from the
        // beginning.
        var position = 0L
        when (episode.title) {
            podcastRepository.currentEpisode.value?.title -> {
                podcastRepository.currentEpisode.value?.let {
                    position = it.currentPosition
                }
            }
            else -> {
                podcastRepository.setCurrentEpisode(episode)
            }
        }
        return position
    }
}
