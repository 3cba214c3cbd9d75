package at.orf.android.orfaudioplayer.repository

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.paging.PagedList
import at.orf.android.orfaudioplayer.api.RabApi
import at.orf.android.orfaudioplayer.model.Config
import at.orf.android.orfaudioplayer.model.Promo
import at.orf.android.orfaudioplayer.model.Status
import at.orf.android.orfaudioplayer.model.podcasts.Podcast
import at.orf.android.orfaudioplayer.model.podcasts.PodcastDetail
import at.orf.android.orfaudioplayer.model.stories.Story
import at.orf.android.orfaudioplayer.model.stories.StoryResponse
import at.orf.android.orfaudioplayer.model.traffic.TrafficInfo
import at.orf.android.orfaudioplayer.repository.stories.StoriesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class StoriesRepositoryTest {

    /** Two pages of stories; the second fails once. */
    private class PagesApi : RabApi {
        var failuresLeft = 1
        val requested = mutableListOf<Int>()

        override suspend fun getStoryList(nextPage: Int): Response<StoryResponse> {
            requested.add(nextPage)
            if (nextPage == 2 && failuresLeft-- > 0) throw java.io.IOException("offline")
            val stories = listOf(Story("$nextPage", "Story $nextPage", null, null, null, null, null, null))
            return Response.success(StoryResponse(if (nextPage < 2) nextPage + 1 else null, stories))
        }

        override suspend fun getPromo(): Promo = throw UnsupportedOperationException()
        override suspend fun getConfig(url: String): Response<Config> = throw UnsupportedOperationException()
        override fun getStoryWithId(id: String): Call<Story> = throw UnsupportedOperationException()
        override suspend fun getPodcasts(): List<Podcast> = throw UnsupportedOperationException()
        override suspend fun getPodcastDetail(feedUrl: String): PodcastDetail = throw UnsupportedOperationException()
        override suspend fun getTrafficInfo(): TrafficInfo = throw UnsupportedOperationException()
    }

    @Before
    fun runArchTasksInline() {
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
    }

    @After
    fun restore() = ArchTaskExecutor.getInstance().setDelegate(null)

    @Test
    fun loadsPagesInTurnAndRetriesAFailedPage() {
        val api = PagesApi()
        val listing = StoriesRepository(api).getStoryList(CoroutineScope(Dispatchers.Unconfined))
        var list: PagedList<Story>? = null
        listing.pagedList.observeForever { list = it }
        listing.networkState.observeForever { }

        assertEquals(listOf("1"), list!!.map { it.id })
        list!!.loadAround(0)
        assertEquals(Status.FAILED, listing.networkState.value!!.status)

        listing.retry()
        assertEquals(listOf("1", "2"), list!!.map { it.id })
        assertEquals(Status.SUCCESS, listing.networkState.value!!.status)
        assertEquals(listOf(1, 2, 2), api.requested)
    }
}
