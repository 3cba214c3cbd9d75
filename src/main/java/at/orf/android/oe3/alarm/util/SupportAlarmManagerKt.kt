@file:JvmName("SupportAlarmManagerKt")

package at.orf.android.oe3.alarm.util

/**
 * Values are sent in ALARM_MANAGER_TYPE and compared on receipt; 0 means unset.
 */
const val TYPE_ALARM = 672364
const val TYPE_SLEEP_TIMER = 672365
const val ALARM_MANAGER_TYPE = "ALARM_MANAGER_TYPE"
