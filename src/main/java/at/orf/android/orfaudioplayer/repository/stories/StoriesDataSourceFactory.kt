/*
 * Pages stories from RabApi for the paging library: the factory makes a fresh source per load and
 * posts it, so observers can reach that source's state LiveData and retry. Each source loads
 * forward only from page 1, runs requests in the given coroutine scope and keeps the failed call
 * so retryAllFailed can repeat it.
 */
package at.orf.android.orfaudioplayer.repository.stories

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import at.orf.android.orfaudioplayer.api.RabApi
import at.orf.android.orfaudioplayer.model.NetworkState
import at.orf.android.orfaudioplayer.model.stories.Story
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Creates a [StoriesDataSource] for each (re)load and publishes the newest in [sourceLiveData].
 */
class StoriesDataSourceFactory(private val rabApi: RabApi, private val scope: CoroutineScope) :
    DataSource.Factory<Int, Story>() {

    val sourceLiveData = MutableLiveData<StoriesDataSource>()

    override fun create(): DataSource<Int, Story> {
        val source = StoriesDataSource(rabApi, scope)
        // postValue lets create run off the main thread; observers see the new source slightly
        // later.
        sourceLiveData.postValue(source)
        return source
    }
}

/**
 * Loads the story list page by page through RabApi.getStoryList, starting at page 1 and following
 * each response's nextPage.
 */
class StoriesDataSource(private val rabApi: RabApi, private val scope: CoroutineScope) :
    PageKeyedDataSource<Int, Story>() {

    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()

    private var retry: (() -> Unit)? = null

    /**
     * Retry is cleared before invoking, so a retry that fails again stores a fresh closure, and a
     * second call does nothing until then.
     */
    fun retryAllFailed() {
        val previous = retry
        retry = null
        previous?.invoke()
    }

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, Story>) {
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)
        // The initial page has no previous key, so null goes as the before-key; a null nextPage
        // ends paging.
        load(FIRST_PAGE, { loadInitial(params, callback) }, initialLoad) { stories, nextPage ->
            callback.onResult(stories, null, nextPage)
        }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, Story>) {
        networkState.postValue(NetworkState.LOADING)
        load(params.key, { loadAfter(params, callback) }, null) { stories, nextPage ->
            callback.onResult(stories, nextPage)
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, Story>) {
    }

    private fun load(
        page: Int,
        again: () -> Unit,
        initialState: MutableLiveData<NetworkState>?,
        onResult: (List<Story>, Int?) -> Unit
    ) {
        // The callbacks run on whatever dispatcher the scope uses; posting keeps LiveData updates
        // legal from any thread.
        scope.launch {
            try {
                val response = rabApi.getStoryList(page)
                val body = response.body()
                // A successful status with no body is handled as a failure; a body without stories
                // gives an empty page.
                if (response.isSuccessful && body != null) {
                    retry = null
                    onResult(body.stories ?: emptyList(), body.nextPage)
                    networkState.postValue(NetworkState.LOADED)
                    initialState?.postValue(NetworkState.LOADED)
                } else {
                    fail(again, initialState, "error code: ${response.code()}")
                }
            } catch (e: Exception) {
                fail(again, initialState, e.message ?: "unknown error")
            }
        }
    }

    private fun fail(again: () -> Unit, initialState: MutableLiveData<NetworkState>?, msg: String) {
        // loadAfter passes null for initialState, so a failed later page shows only on
        // networkState.
        retry = again
        val error = NetworkState.error(msg)
        networkState.postValue(error)
        initialState?.postValue(error)
    }

    private companion object {
        const val FIRST_PAGE = 1
    }
}
