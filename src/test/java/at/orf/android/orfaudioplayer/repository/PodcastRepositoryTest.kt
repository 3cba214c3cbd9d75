package at.orf.android.orfaudioplayer.repository

import android.content.Context
import at.orf.android.oe3.di.provideGson
import at.orf.android.orfaudioplayer.api.ApiServiceRadiothek
import at.orf.android.orfaudioplayer.model.PodcastEpisode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit

@RunWith(RobolectricTestRunner::class)
class PodcastRepositoryTest {

    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)

    private fun repository() = PodcastRepository(
        Retrofit.Builder().baseUrl("http://localhost/").build().create(ApiServiceRadiothek::class.java),
        provideGson(),
        preferences
    )

    @Test
    fun storesEpisodeAndItsPausedPositionAcrossInstances() {
        repository().setCurrentEpisode(PodcastEpisode(guid = "ep-1", title = "Episode", currentPosition = 0))
        repository().setCurrentEpisodePosition(42_000)

        val restored = repository().currentEpisode
        ShadowLooper.idleMainLooper()
        assertEquals("ep-1", restored.value!!.guid)
        assertEquals(42_000L, restored.value!!.currentPosition)
    }

    @Test
    fun positionWithoutStoredEpisodeIsDropped() {
        val repository = repository()
        repository.setCurrentEpisodePosition(1_000)
        ShadowLooper.idleMainLooper()
        assertNull(repository.currentEpisode.value)
    }
}
