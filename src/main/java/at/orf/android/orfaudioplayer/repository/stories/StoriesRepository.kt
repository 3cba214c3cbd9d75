/*
 * Builds a paged story list for a coroutine scope and wraps it in a Listing that exposes the
 * current data source's load states and lets callers refresh or retry through that same source.
 */
package at.orf.android.orfaudioplayer.repository.stories

import androidx.lifecycle.switchMap
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import at.orf.android.orfaudioplayer.api.RabApi
import at.orf.android.orfaudioplayer.model.stories.Story

import kotlinx.coroutines.CoroutineScope

class StoriesRepository(private val rabApi: RabApi) {

    fun getStoryList(scope: CoroutineScope): Listing<Story> {
        val sourceFactory = StoriesDataSourceFactory(rabApi, scope)

        val livePagedList = LivePagedListBuilder(sourceFactory, pagedListConfig()).build()

        // switchMap re-subscribes each time sourceLiveData emits a new source, so the states
        // follow the source that replaced an invalidated one.
        val networkState = sourceFactory.sourceLiveData.switchMap {
            it.networkState
        }

        val refreshState = sourceFactory.sourceLiveData.switchMap {
            it.initialLoad
        }

        return Listing(
            pagedList = livePagedList,
            networkState = networkState,
            refreshState = refreshState,
            refresh = {
                sourceFactory.sourceLiveData.value?.invalidate()
            },
            retry = {
                sourceFactory.sourceLiveData.value?.retryAllFailed()
            }
        )
    }

    /**
     * Loads one story per page and one in the initial load, with no placeholders.
     */
    private fun pagedListConfig() =
        PagedList.Config.Builder()
            .setInitialLoadSizeHint(1)
            .setEnablePlaceholders(false)
            .setPageSize(1).build()
}
