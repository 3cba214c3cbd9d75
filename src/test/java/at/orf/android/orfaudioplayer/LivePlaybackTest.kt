package at.orf.android.orfaudioplayer

import android.app.Application
import android.content.ComponentName
import android.content.SharedPreferences
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.preference.PreferenceManager
import at.orf.android.oe3.StandInServer
import at.orf.android.oe3.di.audioApiNetworkModule
import at.orf.android.oe3.di.rabNetworkModule
import at.orf.android.oe3.di.radioNetworkModule
import at.orf.android.oe3.host.Host
import at.orf.android.oe3.host.ShadowBridgedMediaController
import at.orf.android.oe3.host.ShadowBridgedMediaSession
import at.orf.android.oe3.player.ConfigRepositoryImpl
import at.orf.android.orfaudioplayer.common.MediaSessionConnection
import at.orf.android.orfaudioplayer.repository.BroadcastRepository
import at.orf.android.orfaudioplayer.repository.ConfigRepository
import at.orf.android.orfaudioplayer.repository.HighlightRepository
import at.orf.android.orfaudioplayer.repository.PlayerRepository
import at.orf.android.orfaudioplayer.repository.PodcastRepository
import java.util.concurrent.atomic.AtomicLong
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack

/** The repositories MusicService injects, declared as the app's AppModule declares them. */
private val musicServiceModule = module {
    single { BroadcastRepository(get()) }
    single { PlayerRepository(get()) }
    single { HighlightRepository(get()) }
    single { PodcastRepository(get(), get(), get()) }
    single { providePreferences(get()) }
    single<ConfigRepository> { ConfigRepositoryImpl(get(), get()) }
}

private fun providePreferences(app: Application): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(app)

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowBridgedMediaSession::class, ShadowBridgedMediaController::class])
class LivePlaybackTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = StandInServer.start()
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var service: ServiceController<MusicService>

    @Before
    fun setUp() {
        startKoin {
            androidContext(app)
            modules(radioNetworkModule, rabNetworkModule, audioApiNetworkModule, musicServiceModule)
        }
        Host.addPassthroughDecoders()
        service = Host.bindMusicService(app)
    }

    @After
    fun tearDown() {
        service.destroy()
        stopKoin()
    }

    @Test
    fun playLiveCommandDecodesTheLiveStreamAndReportsTheRunningBroadcast() {
        val audioBytes = AtomicLong()
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> audioBytes.addAndGet(data.size.toLong()) }
        val connection = MediaSessionConnection(app, ComponentName(app, MusicService::class.java))
        Host.runUntil { connection.isConnected.value == true }

        assertEquals(true, connection.sendPlayLiveCommand())
        Host.runUntil { connection.playbackState.value?.state == PlaybackStateCompat.STATE_PLAYING && audioBytes.get() > 0 }

        assertEquals(PlayerMode.LIVE, connection.currentPlayerMode.value)
        Host.runUntil { connection.liveBroadcasts.value != null && connection.currentSong.value != null }
        val running = connection.liveBroadcasts.value!!.broadcasts!!.getBroadcastByTime(DateTime.now())
        assertNotNull(running)
        assertEquals(running!!.title, connection.currentSong.value!!.broadcast!!.title)
        Host.runUntil { connection.nowPlaying.value?.getString(MediaMetadataCompat.METADATA_KEY_ALBUM) != null }
        assertEquals(running.title, connection.nowPlaying.value!!.getString(MediaMetadataCompat.METADATA_KEY_ALBUM))
    }
}
