/*
 * Robolectric tests drive the podcasts screen, opened from More, against the server that
 * StandInServer starts. One test walks the grid, closes its ad, opens a podcast's detail, then
 * plays, pauses and resumes an episode. The other test exercises the detail toolbar menu, both
 * before and after the activity is recreated. Before each test, openPodcasts registers passthrough
 * decoders, adds up the bytes the shadow AudioTrack receives into audioBytes, and opens the
 * screen. After each test, tearDown destroys the player service and stops Koin. The helpers read
 * the adapter's view types, which these tests compare with layout ids.
 */
package at.orf.android.oe3.podcasts

import android.content.ClipboardManager
import android.content.Intent
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.appcompat.widget.Toolbar
import at.orf.android.oe3.BaseApplication
import at.orf.android.oe3.R
import at.orf.android.oe3.StandInServer
import at.orf.android.oe3.host.Host
import at.orf.android.oe3.host.MainScreen
import at.orf.android.oe3.host.Screen
import at.orf.android.oe3.host.ShadowBridgedMediaController
import at.orf.android.oe3.host.ShadowBridgedMediaSession
import at.orf.android.oe3.podcasts.ui.PodcastsFragment
import at.orf.android.orfaudioplayer.PlayerMode
import at.orf.android.orfaudioplayer.common.MediaSessionConnection
import at.orf.android.orfaudioplayer.repository.PodcastRepository
import java.util.concurrent.atomic.AtomicLong
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowToast

/** More, Podcasts: the grid with its ad, a podcast's detail, playing and resuming an episode, the detail menu. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowBridgedMediaSession::class, ShadowBridgedMediaController::class])
class PodcastJobTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = StandInServer.start()
    }

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var screen: MainScreen
    /**
     * This is a getter, so it reads screen.main on every use and follows whatever activity screen
     * holds, for example after recreate.
     */
    private val main get() = screen.main
    /**
     * It is resolved from Koin on every access, so it is only usable between the app starting Koin
     * and stopKoin in tearDown.
     */
    private val connection get() = GlobalContext.get().get<MediaSessionConnection>()
    /**
     * This counter only grows. The first test reads it twice and requires the second reading to be
     * larger, which proves audio kept arriving.
     */
    private val audioBytes = AtomicLong()

    @Before
    fun openPodcasts() {
        Host.addPassthroughDecoders()
        // Every buffer handed to a shadow AudioTrack adds its size, so audioBytes measures output
        // rather than player position.
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> audioBytes.addAndGet(data.size.toLong()) }
        screen = MainScreen()
        screen.openFromMore(R.string.podcasts, R.id.podcasts_dest)
    }

    @After
    fun tearDown() {
        screen.service.destroy()
        stopKoin()
    }

    private fun current() = screen.current()

    private fun list() = screen.list()

    /**
     * Each adapter position maps to its view type. The result is empty while no adapter is set, so
     * checks such as contains stay false until the list is bound.
     */
    private fun viewTypes() = list().adapter?.let { a -> (0 until a.itemCount).map(a::getItemViewType) }.orEmpty()

    private fun row(pos: Int): View {
        // A RecyclerView only has holders for laid-out positions, so the list first scrolls to pos
        // and then waits for a holder; the !! relies on that wait.
        list().scrollToPosition(pos)
        Host.runUntil { list().findViewHolderForAdapterPosition(pos) != null }
        return list().findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun player() = Host.player(screen.service.get())

    private fun openDetail(pos: Int) {
        row(pos).performClick()
        // The detail counts as loaded once its fragment is current and it has more than two rows,
        // that is, the header plus at least two further rows.
        Host.runUntil { current().javaClass.simpleName == "PodcastDetailFragment" && (list().adapter?.itemCount ?: 0) > 2 }
    }

    /**
     * The result is null until the connection has published any playback state.
     */
    private fun state() = connection.playbackState.value?.state

    @Test
    fun gridShowsPodcastsWithAClosableAdAndADetailPlaysAnEpisodeThatResumesWhereItWasPaused() {
        Host.runUntil { viewTypes().contains(R.layout.item_parallax_ad) }
        println(Screen.describe(main))
        // Podcasts are counted while the ad is still shown. After the ad closes, the list size
        // must equal that count, so the ad was the only other row.
        val podcasts = viewTypes().count { it == R.layout.item_podcast }
        assertTrue(podcasts > 1)
        row(viewTypes().indexOf(R.layout.item_parallax_ad)).findViewById<View>(R.id.closeAds)!!.performClick()
        Host.runUntil { !viewTypes().contains(R.layout.item_parallax_ad) }
        assertEquals(podcasts, viewTypes().size)

        openDetail(0)
        println(Screen.describe(main))
        val header = Screen.texts(row(0))
        assertEquals("Der Wochenrückblick", header.first())
        assertEquals(listOf("Die Woche: Wetter und Verkehr", "00:30:00"), Screen.texts(row(1)))

        row(1).performClick()
        // Waiting for a position past 1,500 ms, and not just for STATE_PLAYING, ensures the player
        // has actually advanced.
        Host.runUntil { state() == PlaybackStateCompat.STATE_PLAYING && player().currentPosition > 1_500 }
        assertEquals(PlayerMode.PODCAST, connection.currentPlayerMode.value)
        assertTrue(player().currentMediaItem!!.localConfiguration!!.uri.toString().startsWith("https://config.radio.example/radio-api/Content/Assets/podcast.mp3?episode="))
        Host.runUntil { Screen.texts(row(1)).contains(app.getString(R.string.playing)) }
        // it plays on well past the stand-in MP3's three seconds
        val heard = audioBytes.get()
        // The wait ends either when playback leaves STATE_PLAYING or when the position passes
        // 8,000 ms. The assertion then rejects the first case and requires more audio bytes than
        // were counted at heard.
        Host.runUntil { state() != PlaybackStateCompat.STATE_PLAYING || player().currentPosition > 8_000 }
        assertTrue(state() == PlaybackStateCompat.STATE_PLAYING && audioBytes.get() > heard)

        connection.transportControls!!.pause()
        val repository = GlobalContext.get().get<PodcastRepository>()
        // The test waits until the repository holds a position past 1,500 ms after the pause, so
        // stored is a position that was saved and not zero.
        Host.runUntil { state() == PlaybackStateCompat.STATE_PAUSED && (repository.currentEpisode.value?.currentPosition ?: 0) > 1_500 }
        val stored = repository.currentEpisode.value!!.currentPosition
        Host.runUntil { Screen.texts(row(1)).contains(app.getString(R.string.resume)) }

        // The player is rewound to 0 first, so a position of at least stored after the tap can
        // only come from resuming at the saved position.
        player().seekTo(0)
        row(1).performClick()
        Host.runUntil { state() == PlaybackStateCompat.STATE_PLAYING }
        assertTrue("resumed at ${player().currentPosition}, stored $stored", player().currentPosition >= stored)
    }

    @Test
    fun detailMenuCopiesTheFeedOpensSpotifyAndSharesTheFeed() {
        Host.runUntil { viewTypes().isNotEmpty() }
        openDetail(0)
        val menu = main.findViewById<Toolbar>(R.id.toolbar)!!.menu
        // Menu items appear once the detail has built its menu, so the test waits for action_share
        // before invoking any of them.
        Host.runUntil { menu.findItem(R.id.action_share) != null }
        val feed = "https://broadcaster.example/podcasts/wochenrueckblick/feed"

        menu.performIdentifierAction(R.id.action_copy_xml, 0)
        assertEquals(feed, app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)
        assertEquals(app.getString(R.string.podcast_url_copied), ShadowToast.getTextOfLatestToast())

        menu.performIdentifierAction(R.id.action_open_spotify, 0)
        // Each nextStartedActivity call takes the next started intent off the shadow's queue, so
        // the intents are read in the order the actions ran.
        val spotify = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, spotify.action)
        assertEquals("https://broadcaster.example/podcasts/wochenrueckblick/spotify", spotify.dataString)

        menu.performIdentifierAction(R.id.action_share, 0)
        // Share starts a chooser, and the actual send intent travels inside it as EXTRA_INTENT.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Der Wochenrückblick | Hitradio Ö3\n\n$feed", share.getStringExtra(Intent.EXTRA_TEXT))

        // A podcast without a Spotify link hides that entry and keeps the feed's.
        main.onBackPressedDispatcher.onBackPressed()
        // Back on the grid, the test waits for exactly three rows including the ad, that is, two
        // podcasts, before opening the last podcast row.
        Host.runUntil { current() is PodcastsFragment && viewTypes().size == 3 && viewTypes().contains(R.layout.item_parallax_ad) }
        openDetail(viewTypes().lastIndexOf(R.layout.item_podcast))
        val other = main.findViewById<Toolbar>(R.id.toolbar)!!.menu
        Host.runUntil { other.findItem(R.id.action_open_spotify)?.isVisible == false }
        assertTrue(other.findItem(R.id.action_share)!!.isVisible && other.findItem(R.id.action_copy_xml)!!.isVisible)

        // Turned, the screen has its podcast before its menu; the new menu hides the entry all the same.
        screen.controller.recreate()
        val turned = main.findViewById<Toolbar>(R.id.toolbar)!!.menu
        Host.runUntil { turned.findItem(R.id.action_open_spotify)?.isVisible == false }
        assertTrue(turned.findItem(R.id.action_share)!!.isVisible)
    }
}
