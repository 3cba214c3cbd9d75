/*
 * Handles wake-up broadcasts scheduled by SupportAlarmManager, as well as the boot-completed
 * broadcast. After a boot it schedules the alarm and the sleep timer again from their
 * repositories, but only if each is enabled, because AlarmManager does not keep alarms across a
 * reboot. When the alarm fires, it starts the live stream with a jingle, then either schedules the
 * next repeat or turns a one-off alarm off. When the sleep timer fires, it stops or pauses
 * playback and turns the timer off. Its dependencies come from Koin, and a fresh
 * SupportAlarmManager is built for each broadcast.
 */
package at.orf.android.oe3.alarm.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING

import at.orf.android.oe3.alarm.repository.AlarmSettingsRepository
import at.orf.android.oe3.sleeptimer.SleepTimerRepository
import at.orf.android.orfaudioplayer.PlayerMode
import at.orf.android.orfaudioplayer.common.MediaSessionConnection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

import timber.log.Timber

class AlarmReceiver : BroadcastReceiver(), KoinComponent {

    private val mediaSessionConnection: MediaSessionConnection by inject()
    private val alarmSettingsRepository: AlarmSettingsRepository by inject()
    private val sleepTimerRepository: SleepTimerRepository by inject()
    /**
     * Assigned at the start of every onReceive from that broadcast's context, before any handler
     * uses it.
     */
    private lateinit var supportAlarmManager: SupportAlarmManager

    override fun onReceive(context: Context?, alarmIntent: Intent?) {
        supportAlarmManager = SupportAlarmManager(context)

        // A null action makes equals return false, so the broadcast falls through to the event
        // branch. A null intent does nothing there.
        when(alarmIntent?.action.equals(Intent.ACTION_BOOT_COMPLETED, true)){
            true -> onBootCompleteReceived()
            else -> alarmIntent?.run {
                // A missing extra yields 0, which matches neither type constant, so
                // onEventReceived then does nothing.
                onEventReceived(alarmIntent.getIntExtra(ALARM_MANAGER_TYPE, 0))
            }
        }
    }

    private fun onBootCompleteReceived(){
        handleBootCompleteAlarm()
        handleBootCompleteSleepTimer()
    }

    private fun onEventReceived(type: Int){
        when(type){
            TYPE_ALARM -> onAlarmReceived()
            TYPE_SLEEP_TIMER -> onSleepTimerReceived()
        }
    }

    private fun handleBootCompleteAlarm(){
        if (alarmSettingsRepository.settingModel.isEnabled){
            supportAlarmManager.setAlarm(alarmSettingsRepository.settingModel.nextAlarmDate, TYPE_ALARM)
        }
    }

    private fun handleBootCompleteSleepTimer(){
        if (sleepTimerRepository.settingModel.isEnabled){
            supportAlarmManager.setAlarm(sleepTimerRepository.settingModel.sleepTimerTime, TYPE_SLEEP_TIMER)
        }
    }

    private fun onAlarmReceived(){
        Timber.d("alarm clock receiver triggered !!!")
        playLiveStream()
        // The repository is expected to give the next occurrence in nextAlarmDate. A disabled
        // repeating alarm is not scheduled again.
        if (alarmSettingsRepository.settingModel.isEnabled && alarmSettingsRepository.settingModel.isRepeating){
            supportAlarmManager.setAlarm(alarmSettingsRepository.settingModel.nextAlarmDate, TYPE_ALARM)
        }

        // A one-off alarm is switched off after firing, while a repeating one stays enabled for
        // the next run.
        if (!alarmSettingsRepository.settingModel.isRepeating) {
            alarmSettingsRepository.enableAlarm(false)
        }
    }

    private fun onSleepTimerReceived(){
        Timber.d("sleep timer receiver triggered !!!")
        stopOrPauseStream()
        // The timer is disabled whether or not anything was playing.
        sleepTimerRepository.enableSleepTimer(false)
    }

    /**
     * player control functions
     */
    private fun playLiveStream(){
        // There is only one retry, its result is ignored, and GlobalScope lets it outlive this
        // receiver call.
        if (!mediaSessionConnection.sendPlayLiveWithJingleCommand()){
            // if we fail, try again in 5 sec.
            GlobalScope.launch(Dispatchers.Main) {
                delay(5000)
                mediaSessionConnection.sendPlayLiveWithJingleCommand()
            }
        }
    }

    private fun stopOrPauseStream(){
        mediaSessionConnection.run {
            val transportControls = this.transportControls

            // A paused player passes the outer check but not the inner one, so it is left as it
            // is. For example, LIVE while playing gets stop, PODCAST while buffering gets pause,
            // and a null mode gets nothing.
            if (this.playbackState.value?.state == STATE_PLAYING || this.playbackState.value?.state == STATE_PAUSED || this.playbackState.value?.state == STATE_BUFFERING) {
                if (this.playbackState.value?.state == STATE_BUFFERING || this.playbackState.value?.state == STATE_PLAYING) {
                    when (this.currentPlayerMode.value) {
                        PlayerMode.LIVE -> transportControls?.stop()
                        PlayerMode.ON_DEMAND, PlayerMode.PODCAST -> transportControls?.pause()
                        null -> {
                        }
                    }
                }
            }
        }
    }
}
