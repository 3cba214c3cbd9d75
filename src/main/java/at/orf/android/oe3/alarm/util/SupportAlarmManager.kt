/*
 * Builds one broadcast PendingIntent per event type, each aimed at AlarmReceiver and tagged with
 * the ALARM_MANAGER_TYPE extra, then schedules or cancels it through AlarmManager. Each type keeps
 * a fixed PendingIntent, so setting a type again replaces its earlier schedule, and cancelAlarm
 * removes it. AlarmReceiver reads the extra back to pick its handler.
 */
package at.orf.android.oe3.alarm.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import at.orf.android.oe3.MainActivity

import org.joda.time.DateTime

/**
 * These are the values sent in ALARM_MANAGER_TYPE. They differ from 0, which AlarmReceiver uses
 * when the extra is absent.
 */
const val TYPE_ALARM = 672364
const val TYPE_SLEEP_TIMER = 672365
const val ALARM_MANAGER_TYPE = "ALARM_MANAGER_TYPE"

/**
 * support functions to set alarm wakeups
 */
class SupportAlarmManager(val context: Context?){

    private var alarmManager : AlarmManager?
    private var alarmIntent : PendingIntent
    private var sleepTimerIntent : PendingIntent

    init {
        alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmIntent = Intent(context, AlarmReceiver::class.java).run {
            putExtra(ALARM_MANAGER_TYPE, TYPE_ALARM)
            // The separate request codes 0 and 1 keep the two PendingIntents apart, because
            // PendingIntent matching ignores intent extras.
            PendingIntent.getBroadcast(
                context,
                0,
                this,
                PendingIntent.FLAG_IMMUTABLE
            )
        }
        sleepTimerIntent = Intent(context, AlarmReceiver::class.java).run {
            putExtra(ALARM_MANAGER_TYPE, TYPE_SLEEP_TIMER)
            PendingIntent.getBroadcast(
                context,
                1,
                this,
                PendingIntent.FLAG_IMMUTABLE
            )
        }
    }

    /**
     * setAlarmClock fires even in idle mode and shows the time to the user; tapping it there opens
     * the app.
     */
    fun setAlarm(dateTime: DateTime, type : Int){
        alarmManager?.let {
            val showIntent = PendingIntent.getActivity(context, 2, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
            it.setAlarmClock(AlarmManager.AlarmClockInfo(dateTime.millis, showIntent), getIntentByType(type))
        }
    }

    fun cancelAlarm(type : Int){
        alarmManager?.let {
            it.cancel(getIntentByType(type))
        }
    }

    private fun getIntentByType(type : Int): PendingIntent {
        // Any type other than TYPE_ALARM maps to the sleep timer intent, so an unknown value
        // schedules or cancels the sleep timer.
        return when(type == TYPE_ALARM){
            true -> alarmIntent
            false -> sleepTimerIntent
        }
    }
}
