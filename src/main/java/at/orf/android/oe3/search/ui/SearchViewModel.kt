/*
 * Holds the search query as LiveData and maps each new query through switchMap to the repository's
 * result LiveData, so observers see only the latest query's result. search and resetSearch only
 * set the query.
 */
package at.orf.android.oe3.search.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import at.orf.android.oe3.search.repository.SearchRepository
import at.orf.android.orfaudioplayer.api.Resource
import at.orf.android.orfaudioplayer.model.SearchResponse

class SearchViewModel(private val searchRepository: SearchRepository) : ViewModel() {

    val searchQuery = MutableLiveData<String?>()

    val searchResult: LiveData<Resource<SearchResponse>> = searchQuery.switchMap { q ->
        searchRepository.search(q!!)
    }

    fun search(query: String) {
        searchQuery.value = query
    }

    fun resetSearch() {
        searchQuery.value = ""
    }
}
