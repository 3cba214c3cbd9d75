/*
 * Runs live radio through the whole app under Robolectric against StandInServer. Each test runs
 * the startup providers, installs passthrough decoders, binds MusicService and counts the bytes
 * written to ShadowAudioTrack, so playing means both a PLAYING session state and audio actually
 * reaching the track. Commands arrive through the Koin-held MediaSessionConnection, the player and
 * mini-player buttons, a MediaBrowserCompat client, AlarmReceiver or a push intent on
 * MainActivity; results are read back from the connection, the service's player and the views. The
 * service is destroyed and Koin stopped after every test.
 */
package at.orf.android.orfaudioplayer

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.media.AudioManager
import android.net.ConnectivityManager
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import at.orf.android.oe3.BaseApplication
import at.orf.android.oe3.MainActivity
import at.orf.android.oe3.R
import at.orf.android.oe3.StandInServer
import at.orf.android.oe3.alarm.util.ALARM_MANAGER_TYPE
import at.orf.android.oe3.alarm.util.AlarmReceiver
import at.orf.android.oe3.alarm.util.TYPE_ALARM
import at.orf.android.oe3.host.Host
import at.orf.android.oe3.host.ShadowBridgedMediaController
import at.orf.android.oe3.host.ShadowBridgedMediaSession
import at.orf.android.oe3.player.MiniPlayerFragment
import at.orf.android.oe3.player.ModeratorFragment
import at.orf.android.oe3.player.PlayerFragment
import at.orf.android.orfaudioplayer.api.RadioApi
import at.orf.android.orfaudioplayer.common.MediaSessionConnection
import at.orf.android.orfaudioplayer.model.Broadcast
import com.bumptech.glide.request.Request
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack

/** Live radio as a user runs it: the app (BaseApplication, MainActivity, its fragments) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowBridgedMediaSession::class, ShadowBridgedMediaController::class])
class LivePlaybackTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = StandInServer.start()
    }

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: ServiceController<MusicService>
    /**
     * An AtomicLong, so additions from the audio listener and reads in the test use one shared
     * count; it only grows, so tests compare against zero or a snapshot.
     */
    private val audioBytes = AtomicLong()
    /**
     * Getters rather than stored values: each read looks the connection up in Koin again, and
     * state is null until a playback state has arrived.
     */
    private val connection get() = GlobalContext.get().get<MediaSessionConnection>()
    private val state get() = connection.playbackState.value?.state

    @Before
    fun setUp() {
        Host.runStartupProviders(app)
        Host.addPassthroughDecoders()
        service = Host.bindMusicService(app)
        // Adds each buffer's size, so audioBytes rises only while audio is really written to the
        // track.
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> audioBytes.addAndGet(data.size.toLong()) }
    }

    @After
    fun tearDown() {
        service.destroy()
        stopKoin()
    }

    /**
     * Takes the first broadcast whose start is before now and end after now; first throws when
     * none is on air, and the `!!` throws on a missing body or time.
     */
    private fun running(): Broadcast = runBlocking { GlobalContext.get().get<RadioApi>().getLive().body()!! }
        .first { it.startISO!!.isBeforeNow && it.endISO!!.isAfterNow }

    private fun openMain(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * Waits for a PlayerFragment among the nav host's child fragments whose view exists, so
     * callers can look up views in it at once.
     */
    private fun playerFragment(main: MainActivity): Fragment {
        lateinit var player: Fragment
        Host.runUntil {
            main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment)!!.childFragmentManager.fragments
                .firstOrNull { it is PlayerFragment && it.view != null }?.also { player = it } != null
        }
        return player
    }

    private fun miniPlayer(main: MainActivity): Fragment =
        main.supportFragmentManager.findFragmentById(R.id.mini_player_container) as MiniPlayerFragment

    /**
     * Looks up btnPause inside the given button container; a visible pause is how the UI shows
     * playback.
     */
    private fun showsPause(fragment: Fragment, button: Int) =
        fragment.requireView().findViewById<View>(button)!!.findViewById<View>(R.id.btnPause)!!.visibility == View.VISIBLE

    /** Whether Glide's request for the cover (the current song's image) has completed. */
    private fun coverLoaded(fragment: Fragment, id: Int) =
        (fragment.requireView().findViewById<ImageView>(id)!!.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as Request?)?.isComplete == true

    private fun text(fragment: Fragment, id: Int) = fragment.requireView().findViewById<TextView>(id)!!.text.toString()

    private fun player() = Host.player(service.get())

    /** The URI the service's player was last given. */
    private fun streamUri(): String? = player().currentMediaItem?.localConfiguration?.uri?.toString()

    /**
     * Streams are checked with startsWith because a userid value follows this prefix.
     */
    private val shoutcast = "https://shoutcast.radio.example/q1a?userid="

    /**
     * Requires state and audio together, so a reported PLAYING without bytes at the track does not
     * count.
     */
    private fun playingWithSound() = state == PlaybackStateCompat.STATE_PLAYING && audioBytes.get() > 0

    @Test
    fun playerButtonPlaysTheLiveStreamWithNotificationInForegroundAndStopsIt() {
        val main = openMain()
        val player = playerFragment(main)
        Host.runUntil { connection.isConnected.value == true }

        player.requireView().findViewById<View>(R.id.play_pause_button)!!.performClick()
        // One click must update three places: the session with audio, the player's button and the
        // mini player's button.
        Host.runUntil { playingWithSound() && showsPause(player, R.id.play_pause_button) && showsPause(miniPlayer(main), R.id.play_button) }
        assertEquals(PlayerMode.LIVE, connection.currentPlayerMode.value)
        assertTrue(streamUri()!!.startsWith(shoutcast))
        // the now-playing notification offers pause while playing
        val pause = app.getString(at.orf.android.orfaudioplayer.R.string.notification_pause)
        // Compares the first action title of notification 45881 with the library's
        // notification_pause string.
        Host.runUntil { shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(45881)?.actions?.firstOrNull()?.title == pause }
        assertEquals(45881, shadowOf(service.get()).lastForegroundNotificationId)
        assertFalse(shadowOf(service.get()).isForegroundStopped)
        // it plays on well past the stand-in MP3's three seconds
        val heard = audioBytes.get()
        // Stops waiting either when playback leaves PLAYING or the position passes 8,000 ms, so a
        // dropped stream ends the wait and fails the next assertion instead of timing out.
        Host.runUntil { state != PlaybackStateCompat.STATE_PLAYING || player().currentPosition > 8_000 }
        assertTrue(state == PlaybackStateCompat.STATE_PLAYING && audioBytes.get() > heard)

        player.requireView().findViewById<View>(R.id.play_pause_button)!!.performClick()
        // Either NONE or STOPPED is accepted; only after that must both buttons lose pause and the
        // service leave the foreground.
        Host.runUntil { state == PlaybackStateCompat.STATE_NONE || state == PlaybackStateCompat.STATE_STOPPED }
        Host.runUntil { !showsPause(player, R.id.play_pause_button) && !showsPause(miniPlayer(main), R.id.play_button) }
        assertTrue(shadowOf(service.get()).isForegroundStopped)
    }

    @Test
    fun miniPlayerButtonPlaysAndStopsTheLiveStream() {
        val main = openMain()
        Host.runUntil { connection.isConnected.value == true }
        val mini = miniPlayer(main)

        mini.requireView().findViewById<View>(R.id.play_button)!!.performClick()
        Host.runUntil { playingWithSound() && showsPause(mini, R.id.play_button) }

        mini.requireView().findViewById<View>(R.id.play_button)!!.performClick()
        Host.runUntil { !showsPause(mini, R.id.play_button) && state != PlaybackStateCompat.STATE_PLAYING }
    }

    @Test
    fun aNotificationSoundDucksTheLiveStreamWithoutRestartingIt() {
        openMain()
        Host.runUntil { connection.isConnected.value == true }
        connection.sendPlayLiveCommand()
        Host.runUntil { playingWithSound() }
        val stream = player().currentMediaItem
        // Takes the listener the service registered with AudioManager, so the test can deliver a
        // short duck followed by regained focus.
        val focus = shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.audioFocusRequest.onAudioFocusChangeListener!!
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        // Waits two seconds of wall time so any restart the focus changes set off has had time to
        // happen; assertSame then requires the very same MediaItem object.
        val end = System.currentTimeMillis() + 2_000
        Host.runUntil { System.currentTimeMillis() > end }
        assertSame(stream, player().currentMediaItem)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state)
    }

    @Test
    fun nowPlayingShowsTheRunningBroadcastInPlayerAndMiniPlayer() {
        val main = openMain()
        val player = playerFragment(main)
        val running = running()
        // Both values arrive asynchronously and must be set before they are compared with
        // running().
        Host.runUntil { connection.liveBroadcasts.value != null && connection.currentSong.value != null }
        assertEquals(running.title, connection.liveBroadcasts.value!!.broadcasts!!.getBroadcastByTime(DateTime.now())!!.title)

        val song = connection.currentSong.value!!
        assertEquals(running.title, song.broadcast!!.title)
        // A null song title must show as empty text, and the mini player's broadcast line is the
        // title followed by " • ".
        Host.runUntil { text(player, R.id.title) == (song.title ?: "") && text(miniPlayer(main), R.id.mp_broadcast_title) == running.title + " • " }
        assertEquals(song.title ?: "", text(miniPlayer(main), R.id.title))
        if (!song.interpreter.isNullOrEmpty()) assertEquals(song.interpreter, text(player, R.id.interpret))
        // Times come from the broadcast's own start and end in HH:mm, so a start at 6 o'clock must
        // read 06:00.
        Host.runUntil { text(player, R.id.start_time) == running.startISO!!.toString("HH:mm") && text(player, R.id.end_time) == running.endISO!!.toString("HH:mm") }
        Host.runUntil { coverLoaded(player, R.id.image) && coverLoaded(miniPlayer(main), R.id.cover) }
    }

    @Test
    fun moderatorPanelShowsTheModeratorAndSwitchesBetweenPromoAndModeratorImage() {
        val main = openMain()
        // ModeratorFragment sits inside the player fragment, so it is found in that fragment's
        // childFragmentManager.
        val moderator = playerFragment(main).childFragmentManager.fragments.first { it is ModeratorFragment }
        val running = running()
        Host.runUntil { text(moderator, R.id.broadcast_moderator) == running.moderator && text(moderator, R.id.broadcast_title) == running.title }
        val info = moderator.requireView().findViewById<View>(R.id.moderator_info_button)!!
        // the active promo shows first, then the moderator after the config's interval (20 s)
        Host.runUntil { info.visibility == View.GONE }
        // The explicit 45_000 limit gives this wait room past the interval.
        Host.runUntil(45_000) { info.visibility == View.VISIBLE }
    }

    @Test
    fun mediaBrowserListsLiveHighlightsAndDaysAndPlaysLive() {
        // Connects to MusicService as an outside client would, without MainActivity, and expects
        // the browse root id "root".
        val browser = MediaBrowserCompat(app, ComponentName(app, MusicService::class.java), MediaBrowserCompat.ConnectionCallback(), null)
        browser.connect()
        Host.runUntil { browser.isConnected }
        assertEquals("root", browser.root)

        // Each call adds a new subscription and waits for its first onChildrenLoaded, which the
        // callback stores in the captured local.
        fun children(id: String): List<MediaBrowserCompat.MediaItem> {
            var loaded: List<MediaBrowserCompat.MediaItem>? = null
            browser.subscribe(id, object : MediaBrowserCompat.SubscriptionCallback() {
                override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                    loaded = children
                }
            })
            Host.runUntil { loaded != null }
            return loaded!!
        }
        assertEquals(listOf("showLive", "highlights", "onDemand"), children("root").map { it.mediaId })
        val live = children("showLive").single()
        assertEquals("live", live.mediaId)
        assertEquals(running().title, live.description.subtitle)
        assertTrue(children("highlights").isNotEmpty())
        val days = children("onDemand")
        // Seven day entries under onDemand; the first day's children must all be playable items
        // with the media id "broadcast".
        assertEquals(7, days.size)
        val broadcasts = children(days.first().mediaId!!)
        assertTrue(broadcasts.isNotEmpty() && broadcasts.all { it.mediaId == "broadcast" && it.isPlayable })

        val controller = MediaControllerCompat(app, browser.sessionToken)
        // Playing by media id through the session token must reach the same live stream as the
        // app's buttons, checked by the URI prefix.
        controller.transportControls.playFromMediaId(live.mediaId, null)
        Host.runUntil { controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING && audioBytes.get() > 0 }
        assertTrue(streamUri()!!.startsWith(shoutcast))

        // All broadcast items share one media id, so only the extras passed here tell them apart;
        // the result must switch to a loopstream URI and keep playing.
        controller.transportControls.playFromMediaId(broadcasts.first().mediaId, broadcasts.first().description.extras)
        Host.runUntil { streamUri()!!.startsWith("https://loopstream.radio.example/") && controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
    }

    @Test
    fun alarmPlaysLiveWithJingleCommandStartsTheLiveStreamWhenOnline() {
        Host.runUntil { connection.isConnected.value == true }
        // Calls the receiver directly with TYPE_ALARM in the intent, and expects live playback
        // without MainActivity being opened.
        AlarmReceiver().onReceive(app, Intent().putExtra(ALARM_MANAGER_TYPE, TYPE_ALARM))
        Host.runUntil { playingWithSound() }
        assertEquals(PlayerMode.LIVE, connection.currentPlayerMode.value)
        assertTrue(streamUri()!!.startsWith(shoutcast))
    }

    @Test
    fun livetickerPushOpenedOnMainActivityStartsTheLiveStream() {
        // The "Liveticker" category in the launch intent alone must make MainActivity start live
        // playback.
        openMain(Intent(app, MainActivity::class.java).putExtra("category", "Liveticker"))
        Host.runUntil { playingWithSound() }
        assertEquals(PlayerMode.LIVE, connection.currentPlayerMode.value)
    }

    // ---- rules and error paths these jobs rest on

    @Test
    fun pausingTheLiveStreamStopsIt() {
        Host.runUntil { connection.isConnected.value == true }
        connection.sendPlayLiveCommand()
        Host.runUntil { playingWithSound() }
        // Pausing live must end in NONE or STOPPED rather than a paused state.
        connection.transportControls!!.pause()
        Host.runUntil { state == PlaybackStateCompat.STATE_NONE || state == PlaybackStateCompat.STATE_STOPPED }
    }

    @Test
    fun commandsBeforeTheConnectionAreNotSent() {
        // A fresh connection starts unconnected: sendPlayLiveCommand returns false then and true
        // once isConnected is true; only that return value is checked.
        val early = MediaSessionConnection(app, ComponentName(app, MusicService::class.java))
        assertFalse(early.sendPlayLiveCommand())
        Host.runUntil { early.isConnected.value == true }
        assertTrue(early.sendPlayLiveCommand())
    }

    @Test
    fun otherPushCategoriesOpenTheLastPushMessagesInsteadOfPlaying() {
        // Another category must navigate to the last push messages; after connecting, one second
        // of wall time passes to show no playback was started meanwhile.
        val main = openMain(Intent(app, MainActivity::class.java).putExtra("category", "News"))
        val nav = main.findNavController(R.id.my_nav_host_fragment)
        Host.runUntil { nav.currentDestination?.id == R.id.last_push_message_desc }
        Host.runUntil { connection.isConnected.value == true }
        val end = System.currentTimeMillis() + 1_000
        Host.runUntil { System.currentTimeMillis() > end }
        assertTrue(state != PlaybackStateCompat.STATE_PLAYING)
    }

    @Test
    fun jingleWithoutNetworkPlaysTheBundledJingleInsteadOfTheLiveStream() {
        Host.runUntil { connection.isConnected.value == true }
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        connection.sendPlayLiveWithJingleCommand()
        Host.runUntil { playingWithSound() }
        assertTrue(streamUri()!!.startsWith("asset:///audio/oe3_app_jingle_"))
    }
}
