/*
 * Robolectric tests run the sleep timer screen opened from More. They check that choosing minutes
 * schedules one sleep-timer alarm and starts a countdown, that the switch cancels it, that leaving
 * the screen stops the countdown thread and returning counts on, and that firing the alarm ends
 * live playback or pauses on-demand playback. openSleepTimer runs the startup providers, adds
 * passthrough decoders, opens the screen, and waits for the option buttons and a connected media
 * session. choose taps an option and checks the resulting end time against the clock and the
 * repository.
 */
package at.orf.android.oe3.sleeptimer

import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.navigation.findNavController
import at.orf.android.oe3.BaseApplication
import at.orf.android.oe3.MainActivity
import at.orf.android.oe3.R
import at.orf.android.oe3.StandInServer
import at.orf.android.oe3.alarm.fire
import at.orf.android.oe3.alarm.scheduled
import at.orf.android.oe3.alarm.util.TYPE_SLEEP_TIMER
import at.orf.android.oe3.host.Host
import at.orf.android.oe3.host.MainScreen
import at.orf.android.oe3.host.ShadowBridgedMediaController
import at.orf.android.oe3.host.ShadowBridgedMediaSession
import at.orf.android.orfaudioplayer.PlayerMode
import at.orf.android.orfaudioplayer.api.RadioApi
import at.orf.android.orfaudioplayer.common.MediaSessionConnection
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The sleep timer as a user sets it (More, Sleep timer) and as it ends playback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowBridgedMediaSession::class, ShadowBridgedMediaController::class])
class SleepTimerJobTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = StandInServer.start()
    }

    private val app get() = RuntimeEnvironment.getApplication() as BaseApplication
    private lateinit var main: MainActivity
    private val repository get() = GlobalContext.get().get<SleepTimerRepository>()
    private val connection get() = GlobalContext.get().get<MediaSessionConnection>()
    private val state get() = connection.playbackState.value?.state
    /**
     * Each pair links a minute count to the button that selects it, and choose looks buttons up by
     * minutes.
     */
    private val options = listOf(15 to R.id.min_15, 30 to R.id.min_30, 45 to R.id.min_45, 60 to R.id.min_60)

    @Before
    fun openSleepTimer() {
        Host.runStartupProviders(app)
        Host.addPassthroughDecoders()
        main = MainScreen().also { it.openFromMore(R.string.sleep_timer, R.id.sleep_timer_dest) }.main
        Host.runUntil { main.findViewById<View>(R.id.min_15) != null && connection.isConnected.value == true }
    }

    @After
    fun tearDown() = stopKoin()

    private fun time() = main.findViewById<TextView>(R.id.time)!!.text.toString()
    private fun switch() = main.findViewById<CompoundButton>(R.id.alarm_switch)!!

    /** Taps the option for [minutes]; returns the end time it set. */
    private fun choose(minutes: Int): DateTime {
        val before = DateTime.now()
        main.findViewById<View>(options.first { it.first == minutes }.second)!!.performClick()
        Host.runUntil { switch().isChecked && scheduled(app, TYPE_SLEEP_TIMER).singleOrNull()?.isBefore(before.plusMinutes(minutes)) == false }
        val end = scheduled(app, TYPE_SLEEP_TIMER).single()
        assertFalse(end.isAfter(DateTime.now().plusMinutes(minutes)))
        assertEquals(end, repository.settingModel.sleepTimerTime)
        return end
    }

    @Test
    fun choosingMinutesSetsTheEndTimeAndCountsDownAndTheSwitchTurnsItOff() {
        // Each choice replaces the previous one, and the display must then start at one minute
        // less, for example "14:" after choosing 15 or "59:" after choosing 60.
        for ((minutes, _) in options) {
            choose(minutes)
            Host.runUntil { time().startsWith("%02d:".format(minutes - 1)) }
        }
        val shown = time()
        // After the final 60-minute choice, a changed text that still starts with "59:" shows the
        // countdown is ticking.
        Host.runUntil { time() != shown && time().startsWith("59:") }

        switch().isPressed = true // a finger on the switch
        switch().performClick()
        Host.runUntil { scheduled(app, TYPE_SLEEP_TIMER).isEmpty() }
        assertFalse(repository.settingModel.isEnabled)
        // Once the timer is off, the text must stay the same across more than 1.5 seconds of
        // waiting.
        val stopped = time()
        val end = System.currentTimeMillis() + 1_500
        Host.runUntil { System.currentTimeMillis() > end }
        assertEquals(stopped, time())
    }

    @Test
    fun leavingTheScreenStopsItsCountdownAndComingBackCountsOn() {
        // Countdown threads are found by name, and taking the difference from the set before
        // choose isolates the one thread that choose started.
        fun countdowns() = Thread.getAllStackTraces().keys.filter { it.name == "COUNTDOWN_TIMER_THREAD" }.toSet()
        val before = countdowns()
        choose(15)
        val running = countdowns() - before
        assertEquals(1, running.size)
        main.onBackPressedDispatcher.onBackPressed()
        Host.runUntil { running.none { it.isAlive } }

        main.findNavController(R.id.my_nav_host_fragment).navigate(R.id.sleep_timer_dest)
        // Returning to the screen must show the countdown still in its 15th minute, "14:", so the
        // end time survived leaving the screen.
        Host.runUntil { main.findViewById<View>(R.id.time) != null && time().startsWith("14:") }
    }

    @Test
    fun firingStopsLiveAndPausesOnDemandThenSwitchesOff() {
        connection.sendPlayLiveCommand()
        Host.runUntil { state == PlaybackStateCompat.STATE_PLAYING }
        choose(15)
        fire(app, TYPE_SLEEP_TIMER)
        // After live playback stops, the state may read either STOPPED or NONE, and the switch,
        // the repository and the alarm must all be off.
        Host.runUntil { (state == PlaybackStateCompat.STATE_STOPPED || state == PlaybackStateCompat.STATE_NONE) && !switch().isChecked }
        assertFalse(repository.settingModel.isEnabled)
        assertTrue(scheduled(app, TYPE_SLEEP_TIMER).isEmpty())

        val api = GlobalContext.get().get<RadioApi>()
        // Broadcasts are sorted by day and the second to last day is taken, so the service must
        // return at least two days.
        val yesterday = runBlocking { api.getBroadcasts() }.sortedBy { it.day }.let { it[it.size - 2].day!! }
        connection.sendPlayOnDemandCommand("MORGEN", yesterday)
        Host.runUntil { state == PlaybackStateCompat.STATE_PLAYING && connection.currentPlayerMode.value == PlayerMode.ON_DEMAND }
        choose(30)
        fire(app, TYPE_SLEEP_TIMER)
        // On-demand playback only pauses and keeps its mode, unlike live playback, which stops.
        Host.runUntil { state == PlaybackStateCompat.STATE_PAUSED && !switch().isChecked }
        assertEquals(PlayerMode.ON_DEMAND, connection.currentPlayerMode.value)
        assertTrue(scheduled(app, TYPE_SLEEP_TIMER).isEmpty())
    }
}
