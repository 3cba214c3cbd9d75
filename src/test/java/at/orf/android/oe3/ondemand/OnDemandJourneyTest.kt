/*
 * Runs the on-demand features end to end in the started app against StandInServer. Before each
 * test, setUp binds MusicService and sets up MainActivity, then waits for the
 * MediaSessionConnection; the test itself acts through views, deep links or the connection. The
 * result is read back from ExoPlayer's current media item, whose loop stream URL nextLoopStream()
 * splits into a stream id and a millisecond offset. The expected values come from the RadioApi
 * that Koin provides, so the tests compare against server data rather than fixed numbers. After
 * each test the service is destroyed and Koin stopped.
 */
package at.orf.android.oe3.ondemand

import android.app.Application
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import at.orf.analytics.core.OrfTracker
import at.orf.android.oe3.BaseApplication
import at.orf.android.oe3.MainActivity
import at.orf.android.oe3.R
import at.orf.android.oe3.StandInServer
import at.orf.android.oe3.di.provideGson
import at.orf.android.oe3.host.Host
import at.orf.android.oe3.host.Screen
import at.orf.android.oe3.host.ShadowBridgedMediaController
import at.orf.android.oe3.host.ShadowBridgedMediaSession
import at.orf.android.oe3.oewa.OE3OewaTracker
import at.orf.android.oe3.oewa.OewaPath
import at.orf.android.oe3.ondemand.ui.BroadcastsAdapter
import at.orf.android.oe3.ondemand.ui.HighlightsAdapter
import at.orf.android.oe3.search.ui.SearchBroadcastItemViewHolder
import at.orf.android.orfaudioplayer.MusicService
import at.orf.android.orfaudioplayer.PlayerMode
import at.orf.android.orfaudioplayer.api.RadioApi
import at.orf.android.orfaudioplayer.common.MediaSessionConnection
import at.orf.android.orfaudioplayer.model.Broadcast
import at.orf.android.orfaudioplayer.model.Hit
import at.orf.android.orfaudioplayer.seekbar.IndicatorSeekBar
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.runBlocking
import org.joda.time.format.DateTimeFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowLog

/** The on-demand jobs as a user runs them in the started app, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowBridgedMediaSession::class, ShadowBridgedMediaController::class])
class OnDemandJourneyTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = StandInServer.start()

        /**
         * Captures an eight-digit group, a four-digit group, a word group and the signed offset;
         * the session must be 36 lowercase hex digits or hyphens. For a day d,
         * ?id=d_0500_MORGEN.mp3&offset=0&session=… yields d, 0500, MORGEN and 0.
         */
        private val LOOP_URL = Regex("https://loopstream\\.radio\\.example/\\?id=(\\d{8})_(\\d{4})_(\\w+)\\.mp3&offset=(-?\\d+)&session=[0-9a-f-]{36}")
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var service: ServiceController<MusicService>
    private lateinit var activity: ActivityController<MainActivity>
    private val main get() = activity.get()
    /**
     * Both are read from Koin on each use, so after stopKoin and a new setUp they resolve the
     * current test's instances.
     */
    private val connection get() = GlobalContext.get().get<MediaSessionConnection>()
    private val api get() = GlobalContext.get().get<RadioApi>()
    /**
     * Counts the bytes handed to any AudioTrack, so a test can tell that decoded audio actually
     * flows.
     */
    private val audioBytes = AtomicLong()

    @Before
    fun setUp() {
        // Order matters: the initializer, decoders and audio listener come first, and the service
        // is bound before the activity so that its connection is answered. The test body runs only
        // once the connection reports that it is connected.
        Host.runStartupProviders(app)
        Host.addPassthroughDecoders()
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> audioBytes.addAndGet(data.size.toLong()) }
        service = Host.bindMusicService(app)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        Host.runUntil { connection.isConnected.value == true }
    }

    @After
    fun tearDown() {
        service.destroy()
        stopKoin()
    }

    /**
     * Reads MusicService's lazy delegate by reflection; reading it creates the player if it was
     * not made yet.
     */
    private fun player() = Host.player(service.get())

    /** The URL MusicService last gave its player (the ExoPlayer's media item). */
    private fun playedUrl(): String? = player().currentMediaItem?.localConfiguration?.uri?.toString()

    /** Waits for MusicService to play a loop stream URL other than [previous]; returns (id, offset). */
    private fun nextLoopStream(previous: String? = playedUrl()): Pair<String, Long> {
        // previous defaults to the URL at the time of the call. The wait ends only on a different
        // URL that matches LOOP_URL, so an unchanged URL or one that is not a loop stream keeps it
        // waiting until the 60 s timeout.
        Host.runUntil { playedUrl().let { it != null && it != previous && LOOP_URL.matches(it) } }
        val m = LOOP_URL.matchEntire(playedUrl()!!)!!.groupValues
        // The first three groups are joined back into the stream id without .mp3, e.g.
        // d_0500_MORGEN, and paired with the offset in milliseconds.
        return "${m[1]}_${m[2]}_${m[3]}" to m[4].toLong()
    }

    /**
     * Sorts the broadcasts by day and takes the day of the second-to-last one; it throws when
     * there are fewer than two broadcasts.
     */
    private fun yesterday(): Int = runBlocking { api.getBroadcasts() }.sortedBy { it.day }.let { it[it.size - 2].day!! }

    private fun details(programKey: String, day: Int): Broadcast = runBlocking { api.getBroadcastDetails(programKey, day).body()!! }

    private fun list() = main.findViewById<RecyclerView>(R.id.recycler_view)!!

    private fun openOnDemandTab() {
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.selectedItemId = R.id.on_demand_dest
        // The wait needs more than one item, not just an adapter, so the list holds loaded content
        // before the test taps it.
        Host.runUntil { main.findViewById<View>(R.id.recycler_view) != null && (list().adapter?.itemCount ?: 0) > 1 }
    }

    @Test
    fun tabShowsHighlightsThenSevenDaysAndTappingABroadcastPlaysItsLoopStream() {
        openOnDemandTab()
        val days = main.findViewById<LinearLayout>(R.id.day_container)!!
        Host.runUntil { days.childCount > 0 }
        println(Screen.describe(main))
        assertTrue(list().adapter is HighlightsAdapter)
        assertTrue(Screen.texts(list()).contains("Das Beste aus dem Morgen zum Nachhören."))
        assertEquals(7, days.childCount)

        days.getChildAt(1).performClick() // the strip runs from today back: yesterday
        // Waits for the adapter to switch to the day's broadcasts and for position 2 to be laid
        // out, since the tap below needs its view holder.
        Host.runUntil { list().adapter is BroadcastsAdapter && list().findViewHolderForAdapterPosition(2) != null }
        assertEquals(listOf("Die Nacht", "Der Morgen"), Screen.texts(list()).filter { it.startsWith("D") }.take(2))
        val states = mutableListOf<Int>()
        // observeForever records every state without a lifecycle owner, so the checks below see
        // the whole sequence and not only the latest value.
        connection.playbackState.observeForever { states += it.state }

        list().findViewHolderForAdapterPosition(2)!!.itemView.performClick() // "Der Morgen", 05:00
        val (id, offset) = nextLoopStream()

        // the stream of yesterday's broadcast, from its first mark-in (its start)
        assertEquals(details("MORGEN", yesterday()).streams!!.single().loopStreamId, "$id.mp3")
        assertEquals(0L, offset)
        Host.runUntil { states.contains(PlaybackStateCompat.STATE_PLAYING) }
        assertEquals(PlayerMode.ON_DEMAND, connection.currentPlayerMode.value)
        // it plays on well past the stand-in MP3's three seconds
        val heard = audioBytes.get()
        Host.runUntil { states.last() != PlaybackStateCompat.STATE_PLAYING || player().currentPosition > 8_000 }
        assertTrue(states.last() == PlaybackStateCompat.STATE_PLAYING && audioBytes.get() > heard)
        // Tapping a broadcast leaves the on-demand tab for the live destination.
        assertEquals(R.id.live_dest, main.findNavController(R.id.my_nav_host_fragment).currentDestination!!.id)
        Host.runUntil { Screen.texts(main.window.decorView).any { it.startsWith("Der Morgen · ") } }
        println(Screen.describe(main))
    }

    @Test
    fun afterTheDaysLoadAgainATappedDayIsMeasuredOnce() {
        openOnDemandTab()
        val days = main.findViewById<LinearLayout>(R.id.day_container)!!
        Host.runUntil { days.childCount == 7 }
        // The first day view is kept so that a rebuilt strip can be recognised by identity, even
        // though it again has seven children.
        val shown = days.getChildAt(0)
        // Counts the log lines that end in the action between slashes, so a double measurement
        // shows as 2 rather than passing as 1.
        fun measured(action: String) = ShadowLog.getLogs().count { it.tag == "IOMB" && it.msg.endsWith("/$action/") }
        // the measurement starts once the config is in
        val trackers = OrfTracker::class.java.getDeclaredMethod("getTrackers").apply { isAccessible = true }
        // getTrackers is read through reflection with access forced; a non-empty list means the
        // measurement has started.
        Host.runUntil { (trackers.invoke(GlobalContext.get().get<OE3OewaTracker>()) as List<*>).isNotEmpty() }
        main.findViewById<View>(R.id.highlight)!!.performClick() // loads the days again
        // Waits until the strip has been rebuilt and the featured action has been logged exactly
        // once for the reload.
        Host.runUntil { days.childCount == 7 && days.getChildAt(0) !== shown && measured(OewaPath.Actions.sevenDaysFeatured()) == 1 }

        days.getChildAt(1).performClick()
        main.findViewById<View>(R.id.highlight)!!.performClick() // measured after the day
        Host.runUntil { measured(OewaPath.Actions.sevenDaysFeatured()) == 2 }
        // The day tapped at index 1 must have been measured exactly once.
        assertEquals(1, measured(OewaPath.Actions.sevenDays(yesterday())))
    }

    @Test
    fun aSeekKeepsOneMetadataTimerAndAfterTheFocusIsLostForGoodWhilePausedPlayAsksForItAgain() {
        fun state() = connection.playbackState.value?.state
        connection.sendPlayOnDemandCommand("MORGEN", yesterday())
        Host.runUntil { state() == PlaybackStateCompat.STATE_PLAYING && service.get().metadataTimer != null }
        val first = service.get().metadataTimer!!
        // Seeks 600_000 ms (ten minutes) ahead. The wait then needs a timer object other than
        // first, which shows that the seek made a new one.
        player().seekTo(player().currentPosition + 600_000)
        Host.runUntil { state() == PlaybackStateCompat.STATE_PLAYING && service.get().metadataTimer !== first }
        // the replaced timer is cancelled: it takes no more tasks
        assertThrows(IllegalStateException::class.java) { first.schedule(object : TimerTask() { override fun run() {} }, 60_000) }

        val audio = shadowOf(app.getSystemService(AudioManager::class.java))
        // The latest focus request made through the application's AudioManager; its listener is
        // driven by hand below.
        val focus = audio.lastAudioFocusRequest
        val listener = focus.audioFocusRequest.onAudioFocusChangeListener!!
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) // a call
        Host.runUntil { state() == PlaybackStateCompat.STATE_PAUSED }
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS) // another app plays on for good
        // Idling the main looper lets the permanent loss be handled before play is sent, so that
        // play has to request focus again.
        shadowOf(Looper.getMainLooper()).idle()
        connection.transportControls!!.play()
        Host.runUntil { state() == PlaybackStateCompat.STATE_PLAYING }
        // A new request object shows that play asked for focus again instead of reusing the old
        // request.
        assertNotSame(focus, audio.lastAudioFocusRequest)
    }

    @Test
    fun tappingAHighlightPlaysItsBroadcastFromTheHighlightsOwnStart() {
        openOnDemandTab()
        list().findViewHolderForAdapterPosition(1)!!.itemView.performClick() // "Wetterrekorde" of "Der Morgen"
        val (id, offset) = nextLoopStream()

        // The expected values come from the first featured entry, which the tap on position 1
        // opened.
        val highlight = runBlocking { api.getFeatured() }.first()
        val broadcast = details(highlight.programKey!!, highlight.broadcastDay!!)
        val item = broadcast.items!!.single { it.id == highlight.id }
        assertEquals(broadcast.streams!!.single().loopStreamId, "$id.mp3")
        // The expected offset is the highlight's start minus the stream's start, both in epoch
        // milliseconds: an item starting 10 min after the stream gives 600_000.
        assertEquals(item.startISO!!.millis - broadcast.streams!!.single().startISO!!.millis, offset)
        assertEquals(R.id.live_dest, main.findNavController(R.id.my_nav_host_fragment).currentDestination!!.id)
    }

    @Test
    fun playerScreenSeekBarRowsRewindForwardAndStartPlayFromTheirTimeThroughTheStreamUrl() {
        val day = yesterday()
        val broadcast = details("MORGEN", day)
        val streamStart = broadcast.streams!!.single().startISO!!.millis
        connection.sendPlayOnDemandCommand("MORGEN", day) // what tapping the broadcast sends
        assertEquals(0L, nextLoopStream().second)
        val seekBar = main.findViewById<IndicatorSeekBar>(R.id.seek_bar)!!
        val rows = main.findViewById<RecyclerView>(R.id.recycler_view)!!
        val weather = broadcast.items!!.first { it.type == "NW" } // the weather at 05:05; music rows only explain
        // A lambda, so every call searches the rows bound at that moment for the weather item's
        // title.
        val row = { (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { weather.title in Screen.texts(it) } }
        Host.runUntil { seekBar.max > 0 && row() != null }
        // The seek bar spans from the stream's start to the broadcast's end, in milliseconds.
        assertEquals(broadcast.endISO!!.millis - streamStart, seekBar.max.toLong())

        row()!!.performClick()
        val rowOffset = nextLoopStream().second
        // As with highlights, the row's offset is its item start minus the stream start.
        assertEquals(weather.startISO!!.millis - streamStart, rowOffset)
        Host.runUntil { seekBar.progress >= rowOffset } // the seek bar shows the position played
        // The item played is marked as the current one in the player's list.
        Host.runUntil { connection.currentSong.value?.broadcast?.items?.any { it.id == weather.id && it.isPlaying } == true }

        main.findViewById<View>(R.id.forward_button)!!.performClick()
        val forward = nextLoopStream().second
        // The range allows for the position moving on before the tap: rowOffset 300_000 and
        // forward 321_500 give 21_500, which lies inside 20_000..30_000.
        assertTrue("$forward", forward - rowOffset in 20_000L..30_000L) // 20 s on from where it played
        main.findViewById<View>(R.id.rewind_button)!!.performClick()
        val rewind = nextLoopStream().second
        // The rewind is measured against the forward offset: a difference of -15_000 passes, while
        // -25_000 or -5_000 does not.
        assertTrue("$rewind", rewind - forward in -20_000L..-10_000L)

        val x = seekBar.width / 2f // dragging the seek bar to its middle
        // Down at 0 ms and up at 10 ms at the same x, half the width, make a single touch at the
        // middle of the bar.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1f, 0))
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 1f, 0))
        // progress is read after the touch ends, and the new stream must start exactly there.
        val target = seekBar.progress.toLong()
        val dragged = nextLoopStream().second
        assertEquals(target, dragged)
        // until excludes max, so the check shows that the touch landed strictly between the two
        // ends.
        assertTrue("$dragged", dragged in 1L until seekBar.max.toLong())

        main.findViewById<View>(R.id.start_button)!!.performClick()
        assertEquals(0L, nextLoopStream().second) // the first mark-in
    }

    @Test
    fun searchListsMatchesPlaysATappedPastHitAndSaysWhenNothingMatches() {
        openOnDemandTab()
        main.findViewById<View>(R.id.search)!!.performClick()
        Host.runUntil { main.findViewById<View>(R.id.search_input) != null }
        main.findViewById<EditText>(R.id.search_input)!!.setText("Sommerregen")
        // Setting the text is the only input given; the wait needs a result and a laid-out first
        // row.
        Host.runUntil { (list().adapter?.itemCount ?: 0) > 0 && list().findViewHolderForAdapterPosition(0) != null }
        println(Screen.describe(main))
        assertTrue(Screen.texts(list()).any { it.contains("Sommerregen") })
        assertEquals(View.GONE, main.findViewById<View>(R.id.no_search_results)!!.visibility)
        // A row bound again, to a hit without titles, shows none of the last hit's text.
        val row = (1 until list().childCount).map { list().getChildViewHolder(list().getChildAt(it)) }.filterIsInstance<SearchBroadcastItemViewHolder>().first()
        // The JSON has an entity and a type but no titles, so after this bind the row must show no
        // text at all.
        row.bind(provideGson().fromJson("""{"data": {"entity": "BroadcastItem", "type": "M"}}""", Hit::class.java))
        assertEquals(listOf<String>(), Screen.texts(row.itemView))

        val hit = runBlocking { api.getSearch("Sommerregen") }.hits!!.first().data!!
        // Position 0 is taken to be the first hit of the API search, whose broadcast is compared
        // below.
        list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val (id, offset) = nextLoopStream()
        assertEquals(details(hit.programKey!!, hit.broadcastDay!!.toInt()).streams!!.single().loopStreamId, "$id.mp3")
        assertEquals(0L, offset)
        // Unlike highlights and broadcasts, a search hit leaves navigation on the on-demand
        // destination.
        assertEquals(R.id.on_demand_dest, main.findNavController(R.id.my_nav_host_fragment).currentDestination!!.id)

        main.findViewById<View>(R.id.search)!!.performClick()
        Host.runUntil { main.findViewById<View>(R.id.search_input) != null }
        main.findViewById<EditText>(R.id.search_input)!!.setText("Quxquux")
        Host.runUntil { main.findViewById<View>(R.id.no_search_results)!!.visibility == View.VISIBLE }
        // An unmatched query empties the adapter as well as showing the no-results view.
        assertEquals(0, list().adapter!!.itemCount)
    }

    @Test
    fun deepLinksPlayTheBroadcastFromTheLinkedTimeAndAMalformedTimeSaysSo() {
        val day = yesterday()
        val streamStart = details("MORGEN", day).streams!!.single().startISO!!.millis
        // newIntent hands the link to the running activity, as a link opened while the app is in
        // front would be.
        fun open(path: String) = activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://oe3.example$path")))
        // Parses the day followed by 063000 as yyyyMMddHHmmss in the default time zone and
        // subtracts the stream start, giving the offset of 06:30:00 in milliseconds.
        val atHalfSix = DateTimeFormat.forPattern("yyyyMMddHHmmss").parseDateTime("${day}063000").millis - streamStart

        open("/player/$day/MORGEN")
        assertEquals("${day}_0500_MORGEN" to 0L, nextLoopStream())
        open("/player/$day/MORGEN/063000")
        assertEquals(atHalfSix, nextLoopStream().second)
        // Nine digits add milliseconds: 063000250 is 250 ms after 063000.
        open("/player/$day/MORGEN/063000250")
        assertEquals(atHalfSix + 250, nextLoopStream().second)
        // A number this long is taken as epoch milliseconds, so streamStart plus 7_200_000 gives
        // exactly that offset.
        open("/player/$day/MORGEN/${streamStart + 7_200_000L}")
        assertEquals(7_200_000L, nextLoopStream().second)

        open("") // no path: nothing happens
        open("/player/$day/MORGEN/06x000")
        Host.runUntil { Screen.texts(main.window.decorView).contains(app.getString(R.string.broadcastDetailFailedMessage)) }
    }

    @Test
    fun playingIntoAMarkOutSkipsToTheNextMarkIn() {
        val day = yesterday()
        val streamStart = details("MORGEN", day).streams!!.single().startISO!!.millis
        // The offset of 06:35:57 on that day, relative to the stream start, where the link starts
        // playback.
        val beforeAds = DateTimeFormat.forPattern("yyyyMMddHHmmss").parseDateTime("${day}063557").millis - streamStart
        activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://oe3.example/player/$day/MORGEN/063557")))
        // The next nextLoopStream call waits for a URL other than this one, which is the jump past
        // the mark-out.
        assertEquals(beforeAds, nextLoopStream().second)

        // 3 s on, the ad slot's mark-out; the metadata timer goes on from the mark-in 3 min later
        assertEquals(beforeAds + 183_000L, nextLoopStream().second)
    }

    @Test
    fun aBroadcastTheServerDoesNotKnowSaysItCouldNotBeLoaded() {
        // UNKNOWN is a program key with no broadcast on the server, so only the failure message
        // may appear.
        activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://oe3.example/player/${yesterday()}/UNKNOWN")))
        Host.runUntil { Screen.texts(main.window.decorView).contains(app.getString(R.string.broadcastDetailFailedMessage)) }
        // No media item was ever given to the player, so its URL stays null.
        assertEquals(null, playedUrl())
    }
}
