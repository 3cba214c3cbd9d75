/*
 * Tests the alarm clock end to end under Robolectric: each test opens the alarm screen through
 * MainScreen, picks times in the TimePickerDialog and ticks repeat days, then checks both the
 * screen's text and the alarms the shadow AlarmManager holds, read through scheduled(). fire()
 * makes the shadow manager deliver the one alarm of a type, as the system would at its time. setUp
 * starts the startup providers and moves Joda's clock to 10:00 today. tearDown restores the system
 * clock and stops Koin, so no repository or clock offset carries into the next test. StandInServer
 * is started once before the class's tests run.
 */
package at.orf.android.oe3.alarm

import android.app.AlarmManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import at.orf.android.oe3.BaseApplication
import at.orf.android.oe3.R
import at.orf.android.oe3.StandInServer
import at.orf.android.oe3.alarm.repository.AlarmSettingsRepository
import at.orf.android.oe3.alarm.ui.DayCheckbox
import at.orf.android.oe3.alarm.util.ALARM_MANAGER_TYPE
import at.orf.android.oe3.alarm.util.TYPE_ALARM
import at.orf.android.oe3.alarm.util.TYPE_SLEEP_TIMER
import at.orf.android.oe3.host.Host
import at.orf.android.oe3.host.MainScreen
import at.orf.android.oe3.host.ShadowBridgedMediaController
import at.orf.android.oe3.host.ShadowBridgedMediaSession
import at.orf.android.oe3.sleeptimer.MIN_45
import at.orf.android.oe3.sleeptimer.SleepTimerRepository
import at.orf.android.orfaudioplayer.PlayerMode
import at.orf.android.orfaudioplayer.common.MediaSessionConnection
import java.util.concurrent.atomic.AtomicLong
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants.MONDAY
import org.joda.time.DateTimeConstants.WEDNESDAY
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowDialog

/** The alarm clocks scheduled with AlarmManager for [type] (alarm or sleep timer), by trigger time. */
internal fun scheduled(app: Context, type: Int): List<DateTime> =
    shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .filter { shadowOf(it.operation).savedIntent.getIntExtra(ALARM_MANAGER_TYPE, 0) == type }
        .onEach { assertNotNull(it.alarmClockInfo) }.map { DateTime(it.triggerAtTime) }

/** Lets the scheduled alarm of [type] go off, as AlarmManager does at its time. */
internal fun fire(app: Context, type: Int) {
    // The shadow of the app's AlarmManager, whose fireAlarm delivers a scheduled alarm's
    // PendingIntent.
    val manager = shadowOf(app.getSystemService(AlarmManager::class.java))
    // single{} demands exactly one scheduled alarm of that type and throws on none or several, so
    // each call to fire also checks there is only one.
    manager.fireAlarm(manager.scheduledAlarms.single { shadowOf(it.operation).savedIntent.getIntExtra(ALARM_MANAGER_TYPE, 0) == type })
}

/** The alarm clock as a user sets it (More, Alarm), fires and finds it again after a restart or reboot. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowBridgedMediaSession::class, ShadowBridgedMediaController::class])
class AlarmJobTest {

    /**
     * StandInServer.start returns at once when its process exists or port 443 already answers, so
     * each test class can call it without starting a second server.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = StandInServer.start()
    }

    /**
     * A getter rather than a stored value, so each use gets the application of the test that is
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as BaseApplication
    /**
     * Set by openAlarm, or again in the restart test; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var screen: MainScreen
    /**
     * Follows screen, so after the restart test replaces screen this returns the new activity.
     */
    private val main get() = screen.main
    /**
     * Fetched from Koin on each access, because the restart test stops Koin and starts it again,
     * and a kept instance would belong to the old container.
     */
    private val repository get() = GlobalContext.get().get<AlarmSettingsRepository>()
    /** The app's clock (Joda) runs from 10:00 today. */
    private lateinit var base: DateTime
    /**
     * Monday first, so Joda's dayOfWeek (Monday 1 to Sunday 7) minus one is the index: Saturday 6
     * gives index 5, R.id.saturday.
     */
    private val days = listOf(R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday, R.id.sunday)

    @Before
    fun setUp() {
        Host.runStartupProviders(app)
        // base keeps today's real date, so its weekday differs from run to run; every expected day
        // is worked out from base rather than written as a fixed date.
        base = DateTime.now().withTime(10, 0, 0, 0)
        setClock(base)
    }

    @After
    fun tearDown() {
        // Removes the offset set by setClock, so later tests see real time in Joda.
        DateTimeUtils.setCurrentMillisSystem()
        stopKoin()
    }

    /**
     * The offset is target minus the real time, so Joda's clock keeps running from the target:
     * with the wall clock at 14:23 and a target of 10:00, the offset is minus 4 h 23 min, and
     * DateTime.now() reads 10:00 plus the real time that has passed.
     */
    private fun setClock(time: DateTime) = DateTimeUtils.setCurrentMillisOffset(time.millis - System.currentTimeMillis())

    /**
     * Reaches the alarm screen the way a user does, through More, and then waits until the info
     * view exists and the time is filled in, so that later reads see the loaded settings.
     */
    private fun openAlarm() {
        screen = MainScreen()
        screen.openFromMore(R.string.alarm_clock, R.id.alarm_dest)
        Host.runUntil { main.findViewById<View>(R.id.alarm_info) != null && main.findViewById<TextView>(R.id.time)!!.text.isNotEmpty() }
    }

    private fun info() = main.findViewById<TextView>(R.id.alarm_info)!!

    /**
     * Clicking the time view opens the TimePickerDialog; updateTime followed by the positive
     * button commits the time as a user's OK would.
     */
    private fun pick(hour: Int, minute: Int) {
        main.findViewById<View>(R.id.time)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        dialog.updateTime(hour, minute)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Counts the bytes written to any AudioTrack; a count above zero shows that playback reached
     * audio output and did more than change state.
     */
    private fun listenToAudio() = AtomicLong().also { audio ->
        Host.addPassthroughDecoders()
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> audio.addAndGet(data.size.toLong()) }
    }

    /**
     * Seconds and milliseconds are zeroed because alarms fall on whole minutes, so the result
     * compares equal to the scheduled trigger times.
     */
    private fun at(day: DateTime, hour: Int, minute: Int) = day.withTime(hour, minute, 0, 0)

    @Test
    fun pickingATimeSchedulesTheAlarmClockDaysRepeatItAndSwitchingOffCancels() {
        openAlarm()
        assertTrue(scheduled(app, TYPE_ALARM).isEmpty())
        // With the clock at 10:00, 11:30 is still ahead, so the alarm is due today.
        pick(11, 30)
        Host.runUntil { info().text == main.getString(R.string.alarm_clock_today, "11:30") }
        assertTrue(main.findViewById<CompoundButton>(R.id.alarm_switch)!!.isChecked)
        assertEquals(listOf(at(base, 11, 30)), scheduled(app, TYPE_ALARM))

        // 09:30 has already passed at 10:00, so the same one-time alarm moves to tomorrow.
        pick(9, 30)
        Host.runUntil { info().text == main.getString(R.string.alarm_clock_tomorrow, "09:30") }
        assertEquals(listOf(at(base.plusDays(1), 9, 30)), scheduled(app, TYPE_ALARM))

        main.findViewById<View>(R.id.repeat)!!.performClick()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.day_container)!!.visibility)
        // Wednesday is ticked before Monday, yet the text lists Monday first, so the days are
        // shown in weekday order, not in tick order.
        main.findViewById<View>(R.id.wednesday)!!.performClick()
        main.findViewById<View>(R.id.monday)!!.performClick()
        Host.runUntil { info().text == "Mo., Mi. um 09:30" }
        // Counting starts at 1 because 09:30 today has passed. If base is a Tuesday the result is
        // tomorrow's Wednesday; if base is a Monday, it is the Wednesday two days later.
        val next = (1..7).map { at(base.plusDays(it), 9, 30) }.first { it.dayOfWeek == MONDAY || it.dayOfWeek == WEDNESDAY }
        assertEquals(listOf(next), scheduled(app, TYPE_ALARM))

        // Switching off must both cancel the scheduled alarm and store the disabled state.
        main.findViewById<View>(R.id.alarm_switch)!!.performClick()
        Host.runUntil { info().visibility == View.GONE }
        assertTrue(scheduled(app, TYPE_ALARM).isEmpty())
        assertFalse(repository.settingModel.isEnabled)
    }

    @Test
    fun aOneTimeAlarmSetOnAnEarlierDayRingsTodayAndRepeatOffMakesItOneTimeAgain() {
        // The time is set while the clock reads yesterday and is read back after the clock returns
        // to today. A one-time alarm stored on an earlier day must then ring today at 11:30, not
        // count as already past.
        setClock(base.minusDays(1))
        repository.setAlarmTime(11, 30)
        repository.enableAlarm(true)
        setClock(base)
        openAlarm()
        Host.runUntil { info().text == main.getString(R.string.alarm_clock_today, "11:30") }
        assertEquals(listOf(at(base, 11, 30)), scheduled(app, TYPE_ALARM))
        // Tapping it in the system's clock opens the app; it does not go off.
        val shown = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single().alarmClockInfo!!.showIntent
        assertTrue(shadowOf(shown).isActivityIntent)

        // Repeat with Monday makes the alarm a repeating one; turning repeat off again must clear
        // isRepeating and bring back the one-time alarm today.
        main.findViewById<View>(R.id.repeat)!!.performClick()
        main.findViewById<View>(R.id.monday)!!.performClick()
        Host.runUntil { info().text == "Mo. um 11:30" }
        main.findViewById<View>(R.id.repeat)!!.performClick()
        Host.runUntil { info().text == main.getString(R.string.alarm_clock_today, "11:30") }
        assertFalse(repository.settingModel.isRepeating)
        assertFalse(main.findViewById<CompoundButton>(R.id.repeat)!!.isChecked)
        assertEquals(listOf(at(base, 11, 30)), scheduled(app, TYPE_ALARM))
    }

    @Test
    fun settingsSurviveARestartAndThePlayersIndicatorOpensThem() {
        openAlarm()
        pick(7, 15)
        main.findViewById<View>(R.id.repeat)!!.performClick()
        main.findViewById<View>(R.id.friday)!!.performClick()
        Host.runUntil { info().text == "Fr. um 07:15" }

        // the app's process ends and starts again
        screen.controller.pause().stop().destroy()
        // Ending the activity, stopping Koin and calling onCreate again rebuilds the app as a new
        // process would, so everything shown afterwards must come from stored settings.
        stopKoin()
        app.onCreate()
        screen = MainScreen()
        val indicator = main.findViewById<View>(R.id.alarm_indicator)!!
        // The player's alarm indicator shows only once the stored enabled alarm has been read;
        // clicking it must open the alarm screen.
        Host.runUntil { indicator.isShown }
        indicator.performClick()
        Host.runUntil { main.findViewById<View>(R.id.alarm_info)?.isShown == true && info().text == "Fr. um 07:15" }
        assertEquals("07:15", main.findViewById<TextView>(R.id.time)!!.text.toString())
        assertTrue(main.findViewById<CompoundButton>(R.id.alarm_switch)!!.isChecked)
        assertTrue(main.findViewById<CompoundButton>(R.id.repeat)!!.isChecked)
        // Only Friday may be ticked among the seven day boxes.
        assertEquals(listOf(R.id.friday), days.filter { main.findViewById<DayCheckbox>(it)!!.checked })
    }

    @Test
    fun firingPlaysLiveARepeatingAlarmIsSetAgainAOneTimeAlarmSwitchesOff() {
        val audio = listenToAudio()
        openAlarm()
        val connection = GlobalContext.get().get<MediaSessionConnection>()
        // The alarm is armed only after the media session connection is up, so the later playback
        // state can be read from this connection.
        Host.runUntil { connection.isConnected.value == true }
        pick(10, 1)
        main.findViewById<View>(R.id.repeat)!!.performClick()
        // Ticks today's weekday. At 10:00 an alarm at 10:01 is still ahead, so the repeating alarm
        // is due today.
        main.findViewById<View>(days[base.dayOfWeek - 1])!!.performClick()
        Host.runUntil { scheduled(app, TYPE_ALARM) == listOf(at(base, 10, 1)) }

        // The clock moves to the alarm's time before firing, so the next alarm is worked out from
        // then: with only today's weekday ticked, that is the same time 7 days later.
        setClock(at(base, 10, 1))
        fire(app, TYPE_ALARM)
        Host.runUntil { connection.playbackState.value?.state == PlaybackStateCompat.STATE_PLAYING && audio.get() > 0 }
        assertEquals(PlayerMode.LIVE, connection.currentPlayerMode.value)
        assertEquals(listOf(at(base.plusDays(7), 10, 1)), scheduled(app, TYPE_ALARM))
        assertTrue(repository.settingModel.isEnabled)

        // the same day unticked: a one-time alarm, due tomorrow, which switches itself off once fired
        main.findViewById<View>(days[base.dayOfWeek - 1])!!.performClick()
        Host.runUntil { scheduled(app, TYPE_ALARM) == listOf(at(base.plusDays(1), 10, 1)) }
        // The one-time alarm is fired at its own time tomorrow; afterwards the switch, the stored
        // state and AlarmManager must all show it off.
        setClock(at(base.plusDays(1), 10, 1))
        fire(app, TYPE_ALARM)
        Host.runUntil { !main.findViewById<CompoundButton>(R.id.alarm_switch)!!.isChecked }
        assertFalse(repository.settingModel.isEnabled)
        assertTrue(scheduled(app, TYPE_ALARM).isEmpty())
    }

    @Test
    fun afterBootOnlyEnabledAlarmAndSleepTimerAreScheduledAgainAndTheAlarmPlaysWithoutTheApp() {
        val sleepTimer = GlobalContext.get().get<SleepTimerRepository>()
        // Alarm and sleep timer are set up, but neither is enabled yet; day index 0 is Monday.
        repository.setAlarmTime(6, 45)
        repository.setRepeatingDay(0, true)
        sleepTimer.selectedOption(MIN_45)
        sleepTimer.setNewSleepTime()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Idling the main looper lets the boot receiver run before the check. Neither item is
        // enabled, so nothing may be scheduled.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(scheduled(app, TYPE_ALARM).isEmpty() && scheduled(app, TYPE_SLEEP_TIMER).isEmpty())

        repository.enableAlarm(true)
        sleepTimer.enableSleepTimer(true)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        Host.runUntil { scheduled(app, TYPE_ALARM).isNotEmpty() && scheduled(app, TYPE_SLEEP_TIMER).isNotEmpty() }
        // 06:45 today has passed at 10:00, so the search starts tomorrow; if base is a Monday, the
        // alarm falls on the Monday 7 days later.
        assertEquals(listOf((1..7).map { at(base.plusDays(it), 6, 45) }.first { it.dayOfWeek == MONDAY }), scheduled(app, TYPE_ALARM))
        assertEquals(listOf(sleepTimer.settingModel.sleepTimerTime), scheduled(app, TYPE_SLEEP_TIMER))
        // Integer division absorbs the real milliseconds that pass after setClock: 45 minutes plus
        // 1.2 s is 2,701,200 ms, and divided by 60,000 that gives 45.
        assertEquals(45, (scheduled(app, TYPE_SLEEP_TIMER).single().millis - base.millis) / 60_000)

        // The app was not opened since: the alarm's first command finds no session yet, the retry plays.
        val audio = listenToAudio()
        // The music service is bound only now, after the alarms were set while the app was never
        // opened.
        Host.bindMusicService(app)
        fire(app, TYPE_ALARM)
        val connection = GlobalContext.get().get<MediaSessionConnection>()
        Host.runUntil { connection.playbackState.value?.state == PlaybackStateCompat.STATE_PLAYING && audio.get() > 0 }
    }
}
