/*
 * Exposes the radio API's featured highlights in two forms: as LiveData that moves from loading to
 * success or error, or as a raw Retrofit response.
 */
package at.orf.android.orfaudioplayer.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import at.orf.android.orfaudioplayer.api.RadioApi
import at.orf.android.orfaudioplayer.api.Resource
import at.orf.android.orfaudioplayer.model.Highlight
import retrofit2.Response

class HighlightRepository(private val radioApi: RadioApi) {

    /**
     * Unlike broadcasts, the list is passed on in API order. Any exception thrown while fetching
     * is emitted as an error.
     */
    fun getHighlights(): LiveData<Resource<List<Highlight>>> = liveData {
        try {
            emit(Resource.loading())
            val highlights = radioApi.getFeatured()
            emit(
                Resource.success(highlights)
            )
        } catch (e: Exception) {
            emit(
                Resource.error(e)
            )
        }

    }

    suspend fun getHighlightsService(): Response<List<Highlight>> {
        return radioApi.getFeaturedResponse()
    }
}
