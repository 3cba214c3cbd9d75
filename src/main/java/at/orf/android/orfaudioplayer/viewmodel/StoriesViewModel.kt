/*
 * Requests the paged story listing once, tied to viewModelScope, and exposes the listing's pages,
 * network and refresh states, and its refresh and retry actions.
 */
package at.orf.android.orfaudioplayer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList

import at.orf.android.orfaudioplayer.model.NetworkState
import at.orf.android.orfaudioplayer.model.stories.Story
import at.orf.android.orfaudioplayer.repository.stories.Listing
import at.orf.android.orfaudioplayer.repository.stories.StoriesRepository

class StoriesViewModel(
    private val storiesRepository: StoriesRepository
) : ViewModel() {

    /**
     * Created during construction, so each view model owns exactly one listing, and refresh and
     * retry always act on it.
     */
    val storiesResult: Listing<Story> = storiesRepository.getStoryList(this.viewModelScope)

    val stories: LiveData<PagedList<Story>> = storiesResult.pagedList
    val networkState: LiveData<NetworkState> = storiesResult.networkState
    val refreshState: LiveData<NetworkState> = storiesResult.refreshState

    fun refresh() = storiesResult.refresh.invoke()

    fun retry() {
        storiesResult.retry.invoke()
    }
}
