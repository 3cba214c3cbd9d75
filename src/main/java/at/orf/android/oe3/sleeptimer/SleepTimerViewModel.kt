/*
 * Exposes the repository's settings LiveData and passes each user action to the repository, which
 * stores the change and posts the new state back to observers.
 */
package at.orf.android.oe3.sleeptimer

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

class SleepTimerViewModel(private val sleepTimerRepository: SleepTimerRepository) : ViewModel() {

    val setting: LiveData<SleepTimerModel> = sleepTimerRepository.setting

    fun enableSleepTimer(enabled: Boolean) {
        sleepTimerRepository.enableSleepTimer(enabled)
    }

    fun selectedOption(option: Int) {
        sleepTimerRepository.selectedOption(option)
    }

    fun setNewSleepTime() {
        sleepTimerRepository.setNewSleepTime()
    }


}
