/*
 * Passes alarm edits from the UI straight to AlarmSettingsRepository, which holds the state, and
 * the UI reads the outcome back through setting instead of anything stored here.
 */
package at.orf.android.oe3.alarm.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import at.orf.android.oe3.alarm.models.AlarmModel
import at.orf.android.oe3.alarm.repository.AlarmSettingsRepository

class AlarmViewModel(private val alarmSettingsRepository: AlarmSettingsRepository) : ViewModel() {

    /**
     * This is the repository's own LiveData instance, so no mapping or caching happens in between.
     */
    val setting: LiveData<AlarmModel> = alarmSettingsRepository.setting

    fun enableAlarmTimer(enabled : Boolean){
        alarmSettingsRepository.enableAlarm(enabled)
    }

    fun setAlarmTime(hourOfDay : Int, minute : Int){
        alarmSettingsRepository.setAlarmTime(hourOfDay, minute)
    }

    fun setRepeatingDay(dayNumber : Int, isDaySelected : Boolean){
        alarmSettingsRepository.setRepeatingDay(dayNumber, isDaySelected)
    }

}
