/*
 * Wraps one search call on the given api in a LiveData that emits a loading state, then the
 * response as success or the caught exception as error.
 */
package at.orf.android.oe3.search.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import at.orf.android.orfaudioplayer.api.RadioApi
import at.orf.android.orfaudioplayer.api.Resource
import at.orf.android.orfaudioplayer.model.SearchResponse

private const val PODCAST_EPISODE_STORE = "PODCAST_EPISODE_STORE"

class SearchRepository(private val radioApi: RadioApi) {

	/**
	 * The block runs once an observer becomes active, and loading is emitted before the network
	 * call starts.
	 */
	fun search(query: String): LiveData<Resource<SearchResponse>> = liveData {
		try {
			emit(Resource.loading())
			val response = radioApi.getSearch(query)
			emit(Resource.success(response))
		} catch (exception: Exception) {
			emit(Resource.error(exception))
		}
	}
}
