/*
 * Stores one alarm model as JSON under a single preferences key and mirrors it in a LiveData. Each
 * setter reads a fresh copy from storage, changes one field, writes it back synchronously and then
 * posts it to observers.
 */
package at.orf.android.oe3.alarm.repository

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import at.orf.android.oe3.alarm.models.AlarmModel
import com.google.gson.Gson
import org.joda.time.DateTime

private const val ALARM_SETTINGS_STORE = "ALARM_SETTINGS_STORE"

class AlarmSettingsRepository(val gson: Gson, val sharedPreferences: SharedPreferences) {

    val setting = MutableLiveData<AlarmModel>()

    init {
        setting.postValue(settingModel)
    }

    val settingModel: AlarmModel
    get() {
        val rawString = sharedPreferences.getString(ALARM_SETTINGS_STORE, "")
        val model = gson.fromJson(rawString, AlarmModel::class.java)
        // An empty or absent entry makes Gson return null, so a default model is used instead.
        return model ?: AlarmModel()
    }

    fun enableAlarm(enabled: Boolean) {
        val model = settingModel
        model.isEnabled = enabled
        saveSettings(model)
    }

    fun setAlarmTime(hourOfDay: Int, minute: Int) {
        val model = settingModel
        model.alarmTime = DateTime.now().withTime(hourOfDay, minute, 0, 0)
        saveSettings(model)
    }

    fun setRepeatingDay(dayNumber: Int, isDaySelected: Boolean) {
        val model = settingModel
        // The day number indexes the list directly, so a value outside its range throws.
        model.repeatingDays[dayNumber].enabled = isDaySelected
        saveSettings(model)
    }

    private fun saveSettings(model: AlarmModel) {
        sharedPreferences.edit().putString(ALARM_SETTINGS_STORE, gson.toJson(model).toString()).commit()
        setting.postValue(model)
    }
}
