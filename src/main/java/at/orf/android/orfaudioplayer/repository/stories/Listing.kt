package at.orf.android.orfaudioplayer.repository.stories

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import at.orf.android.orfaudioplayer.model.NetworkState

/**
 * A paged list with its loading states and the actions that reload or retry it.
 */
data class Listing<T>(
    val pagedList: LiveData<PagedList<T>>,
    val networkState: LiveData<NetworkState>,
    val refreshState: LiveData<NetworkState>,
    val refresh: () -> Unit,
    val retry: () -> Unit
)
