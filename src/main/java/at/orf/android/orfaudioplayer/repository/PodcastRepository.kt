/*
 * Fetches the podcast list and single podcasts as LiveData resource streams, and keeps the chosen
 * episode both in memory and as JSON in shared preferences. Construction restores the stored
 * episode into currentEpisode, setCurrentEpisode writes both copies, and setCurrentEpisodePosition
 * changes the stored copy's position before writing both again.
 */
package at.orf.android.orfaudioplayer.repository

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import at.orf.android.orfaudioplayer.api.ApiServiceRadiothek
import at.orf.android.orfaudioplayer.api.Resource
import at.orf.android.orfaudioplayer.model.PodcastEpisode
import at.orf.android.orfaudioplayer.model.PodcastList
import at.orf.android.orfaudioplayer.model.PodcastPayload
import com.google.gson.Gson

private const val PODCAST_EPISODE_STORE = "PODCAST_EPISODE_STORE_OE3"

class PodcastRepository(
    private val apiServiceRadiothek: ApiServiceRadiothek,
    val gson: Gson,
    val sharedPreferences: SharedPreferences
) {
    val currentEpisode = MutableLiveData<PodcastEpisode>()

    fun getPodcasts(): LiveData<Resource<PodcastList>> = liveData<Resource<PodcastList>> {
        try {
            emit(Resource.loading())
            val data = apiServiceRadiothek.getAllPodcasts()
            emit(Resource.success(data))
        } catch (e: Exception) {
            emit(Resource.error(e))
        }
    }

    fun getPodcastDetail(podcastId: Int): LiveData<Resource<PodcastPayload>> = liveData {
        try {
            emit(Resource.loading())
            val data = apiServiceRadiothek.getPodcast(podcastId)
            emit(Resource.success(data))
        } catch (e: Exception) {
            emit(Resource.error(e))
        }
    }

    /**
     * This runs after currentEpisode is initialised only because it is declared above it;
     * postValue delivers the restored episode, possibly null, later on the main thread rather than
     * at once.
     */
    init {
        currentEpisode.postValue(readStoredEpisode())
    }

    private fun readStoredEpisode(): PodcastEpisode? {
        return try {
            gson.fromJson(
                sharedPreferences.getString(PODCAST_EPISODE_STORE, ""),
                PodcastEpisode::class.java
            )
        } catch (e: Exception) {
            // Unreadable or incompatible stored JSON counts as no stored episode.
            null
        }
    }

    fun setCurrentEpisode(episode: PodcastEpisode) {
        sharedPreferences.edit().putString(PODCAST_EPISODE_STORE, gson.toJson(episode))
            .apply()
        currentEpisode.postValue(episode)
    }

    fun setCurrentEpisodePosition(position: Long) {
        // Starts from the stored copy, not currentEpisode, so when nothing readable is stored the
        // position is silently dropped.
        readStoredEpisode()?.apply {
            this.currentPosition = position
            setCurrentEpisode(this)
        }
    }
}
