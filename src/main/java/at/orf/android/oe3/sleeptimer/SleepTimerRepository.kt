/*
 * Stores the sleep timer model as JSON under one SharedPreferences key and mirrors every save into
 * a LiveData. Each mutator reads a fresh copy, changes one field, commits it and posts it, so
 * observers always see what was stored. The LiveData must be declared before the init block,
 * because property initializers run in order.
 */
package at.orf.android.oe3.sleeptimer

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import org.joda.time.DateTime

private const val SLEEP_TIMER_STORE = "SLEEP_TIMER_STORE"

class SleepTimerRepository(val gson: Gson, val sharedPreferences: SharedPreferences) {

    val setting: MutableLiveData<SleepTimerModel> = MutableLiveData()

    init {
        // postValue delivers the stored state to observers later on the main thread.
        setting.postValue(settingModel)
    }

    /**
     * Each read parses the stored JSON again and returns a new object; when the parse yields null,
     * a default model is used instead.
     */
    val settingModel: SleepTimerModel
        get() = gson.fromJson<SleepTimerModel>(
            sharedPreferences.getString(SLEEP_TIMER_STORE, ""),
            SleepTimerModel::class.java
        ) ?: SleepTimerModel()

    /**
     * Toggle Sleep Timer enabled
     */
    fun enableSleepTimer(enabled: Boolean) {
        var oldSettingModel = settingModel
        oldSettingModel.isEnabled = enabled
        saveSettings(oldSettingModel)
    }

    /**
     * Save change for selected option
     */
    fun selectedOption(option: Int) {
        var oldSettingModel = settingModel
        oldSettingModel.selectedOption = option
        saveSettings(oldSettingModel)
    }

    fun setNewSleepTime() {
        var oldSettingModel = settingModel
        oldSettingModel.sleepTimerTime =
            getNewSleepTimerTime(settingModel.selectedOption)
        saveSettings(oldSettingModel)
    }

    private fun getNewSleepTimerTime(selectedOption: Int): DateTime {
        return when (selectedOption) {
            MIN_15 -> DateTime.now().plusMinutes(15)
            MIN_30 -> DateTime.now().plusMinutes(30)
            MIN_45 -> DateTime.now().plusMinutes(45)
            MIN_60 -> DateTime.now().plusMinutes(60)
            else -> DateTime.now().plusMinutes(15)
        }
    }

    private fun saveSettings(sleepTimerModel: SleepTimerModel) {
        // commit writes synchronously, so the next settingModel read already sees this change.
        sharedPreferences.edit().putString(
            SLEEP_TIMER_STORE,
            gson.toJson(sleepTimerModel).toString()
        ).commit()
        setting.postValue(sleepTimerModel)
    }

    /**
     * Check if Store has Data
     */
    fun storeHasData(): Boolean {
        val storedSettings = sharedPreferences.getString(SLEEP_TIMER_STORE, "")
        return storedSettings != ""
    }


}
