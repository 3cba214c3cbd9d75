/*
 * Describes an alarm by its time of day, an on/off flag and seven weekday entries, and computes
 * when it rings next. Without repeating days that is today at the alarm time, or tomorrow once
 * that time has passed. With repeating days it is the first enabled day from today onwards. If
 * that turns out to be today at a time already passed, it is the first enabled day after today,
 * with wrap-around. Only the hour and minute of alarmTime are used.
 */
package at.orf.android.oe3.alarm.models

import org.joda.time.DateTime

class AlarmModel(
    var alarmTime: DateTime = DateTime.now().withTime(9, 0, 0, 0),
    var isEnabled: Boolean = false,
    val repeatingDays: MutableList<AlarmDayModel> = mutableListOf(
        AlarmDayModel(0, false),
        AlarmDayModel(1, false),
        AlarmDayModel(2, false),
        AlarmDayModel(3, false),
        AlarmDayModel(4, false),
        AlarmDayModel(5, false),
        AlarmDayModel(6, false)
    )
) {

    val isRepeating: Boolean get() {
        return repeatingDays.any { it.enabled }
    }

    val nextAlarmDate: DateTime get() {
        return if (!isRepeating) {
            if (getTodayAlarmDate().isBeforeNow) getTomorrowAlarmDate() else getTodayAlarmDate()
        } else {
            // Example: on Wednesday at 10:00, with only Wednesday enabled and a 9:00 alarm, the
            // next-of-week date is today at 9:00, which has passed, so the after-next search gives
            // next Wednesday.
            if (getNextAlarmOfWeekDate().isAfterNow)
                getNextAlarmOfWeekDate()
            else
                getAfterNextAlarmOfWeekDate()
        }
    }

    private fun getTodayAlarmDate(): DateTime {
        return DateTime.now()
            .withTime(
                alarmTime.hourOfDay,
                alarmTime.minuteOfHour,
                0,
                0
            )
    }

    private fun getTomorrowAlarmDate() = DateTime.now()
        .plusDays(1)
        .withTime(
            alarmTime.hourOfDay,
            alarmTime.minuteOfHour,
            0,
            0
        )

    // Days from today onwards come first, so the list index equals the number of days ahead
    private fun getNextAlarmOfWeekDate(): DateTime {
        var daySteps = 0
        repeatingDays.sortedByDescending { it.day >= getCurrentDay() }.forEach { day ->
            if (day.enabled) {
                return DateTime.now()
                    .plusDays(daySteps)
                    .withTime(
                        alarmTime.hourOfDay,
                        alarmTime.minuteOfHour,
                        0,
                        0
                    )
            } else {
                daySteps++
            }
        }
        // Only reached when no day is enabled, which nextAlarmDate rules out by checking
        // isRepeating first.
        return DateTime.now()
    }

    private fun getAfterNextAlarmOfWeekDate(): DateTime {
        var daySteps = 1
        // Days strictly after today come first and counting starts at 1, so index i is i + 1 days
        // ahead and today itself wraps to seven days.
        repeatingDays.sortedByDescending { it.day > getCurrentDay() }.forEach { day ->
            if (day.enabled) {
                return DateTime.now()
                    .plusDays(daySteps)
                    .withTime(
                        alarmTime.hourOfDay,
                        alarmTime.minuteOfHour,
                        0,
                        0
                    )
            } else {
                daySteps++
            }
        }
        return DateTime.now()
    }

    /**
     * Joda numbers Monday 1 to Sunday 7, so this gives 0 for Monday through 6 for Sunday, matching
     * the day indices.
     */
    private fun getCurrentDay() = DateTime.now().dayOfWeek().get() - 1
}
