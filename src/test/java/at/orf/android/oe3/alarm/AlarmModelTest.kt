/*
 * Checks AlarmModel.nextAlarmDate with Joda's clock fixed on a Saturday at 10:00. alarm() builds a
 * model for hour:30 today and enables the given repeatingDays indices, so each case depends only
 * on whether the time is ahead of 10:00 and on which weekdays are enabled.
 */
package at.orf.android.oe3.alarm

import at.orf.android.oe3.alarm.models.AlarmModel
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class AlarmModelTest {

    /** Saturday 12 December 2026, 10:00; Saturday is day 5 (Monday is 0). */
    private val now = DateTime(2026, 12, 12, 10, 0)

    /**
     * A fixed clock, unlike an offset, does not move, so now and nextAlarmDate use the same
     * instant.
     */
    @Before
    fun fixNow() = DateTimeUtils.setCurrentMillisFixed(now.millis)

    @After
    fun releaseNow() = DateTimeUtils.setCurrentMillisSystem()

    private fun alarm(hour: Int, vararg days: Int) = AlarmModel(now.withTime(hour, 30, 0, 0)).apply {
        days.forEach { day -> repeatingDays[day].enabled = true }
    }

    @Test
    fun oneTimeAlarmRingsTodayWhileAheadElseTomorrow() {
        assertEquals(now.withTime(11, 30, 0, 0), alarm(11).nextAlarmDate)
        assertEquals(now.plusDays(1).withTime(9, 30, 0, 0), alarm(9).nextAlarmDate)
    }

    @Test
    fun repeatingAlarmRingsOnTheNextEnabledDay() {
        // Today (Saturday) still ahead, today passed with only today enabled, and a later weekday.
        assertEquals(now.withTime(11, 30, 0, 0), alarm(11, 5).nextAlarmDate)
        // Only Saturday is enabled and 09:30 has passed, so the next ring is the following
        // Saturday, 7 days on.
        assertEquals(now.plusDays(7).withTime(9, 30, 0, 0), alarm(9, 5).nextAlarmDate)
        // Index 1 is Tuesday; from Saturday that is Sunday +1, Monday +2, Tuesday +3.
        assertEquals(now.plusDays(3).withTime(9, 30, 0, 0), alarm(9, 1).nextAlarmDate)
    }
}
