/*
 * Shows and edits the single alarm setting and keeps the scheduled system alarm in step with it.
 * Taps on the time, day, enable and repeat controls only call the view model. The screen changes
 * when the observed model comes back, and each emission redraws the time, days, switch and info
 * text, then sets or cancels the alarm. The model field is filled only by that observer, so
 * readers such as the time picker need a value to have been emitted first.
 */
package at.orf.android.oe3.alarm.ui

import android.app.TimePickerDialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TimePicker
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import at.orf.android.oe3.R
import at.orf.android.oe3.alarm.models.AlarmModel
import at.orf.android.oe3.alarm.util.SupportAlarmManager
import at.orf.android.oe3.alarm.util.TYPE_ALARM
import at.orf.android.oe3.databinding.FragmentAlarmBinding
import org.joda.time.DateTime
import org.joda.time.LocalTime
import org.koin.androidx.viewmodel.ext.android.getViewModel
import timber.log.Timber

class AlarmFragment : Fragment(), TimePickerDialog.OnTimeSetListener {

    private var _binding: FragmentAlarmBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the non-null
     * assertion throws.
     */
    private val binding get() = _binding!!

    private lateinit var alarmViewModel: AlarmViewModel
    private lateinit var alarmModel: AlarmModel
    private var supportAlarmManager: SupportAlarmManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAlarmBinding.inflate(inflater, container, false);
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        alarmViewModel = getViewModel<AlarmViewModel>()
        initAlarmManager()
        initTimePickerListener()
        initDayClickListeners()
        initEnabledSwitchListener()
        initRepeatListener()
        observeSettings()
    }

    private fun observeSettings() {
        // Tied to the view lifecycle, so no emission reaches the binding after onDestroyView has
        // cleared it.
        alarmViewModel.setting.observe(viewLifecycleOwner, Observer {
            alarmModel = it

            updateUiTime()
            updateUiDays()
            updateUiAlarmSwitch()

            updateAlarmInfo()
            // Runs after the UI refresh on every emission, so each saved change reschedules or
            // cancels the alarm.
            updateAlarm()
        })
    }

    private fun initTimePickerListener() {
        binding.time.setOnClickListener {
            showTimePicker()
        }
    }

    private fun showTimePicker() {
        // The dialog opens at the stored hour and minute and uses 12- or 24-hour mode from the
        // system setting; its result comes back through onTimeSet.
        TimePickerDialog(
            activity,
            this,
            alarmModel.alarmTime.hourOfDay().get(),
            alarmModel.alarmTime.minuteOfHour().get(),
            DateFormat.is24HourFormat(activity)
        ).show()
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        alarmViewModel.setAlarmTime(hourOfDay, minute)
        // Picking a time also switches the alarm on.
        alarmViewModel.enableAlarmTimer(true)
    }

    private fun initAlarmManager() {
        supportAlarmManager = SupportAlarmManager(context)
    }

    private fun initEnabledSwitchListener() {
        binding.alarmSwitch.setOnCheckedChangeListener { _, isChecked ->
            alarmViewModel.enableAlarmTimer(isChecked)
            // Turning the alarm off only dims the day row and repeat switch; they stay visible and
            // usable.
            binding.dayContainer.alpha = if (isChecked) 1f else 0.5f
            binding.repeat.alpha = if (isChecked) 1f else 0.5f
        }
    }

    private fun initRepeatListener() {
        binding.repeat.setOnCheckedChangeListener { _, isChecked ->
            binding.dayContainer.visibility = if (isChecked) View.VISIBLE else View.GONE
            // Switching repeat off clears the selected days, so the alarm rings once.
            if (!isChecked) alarmModel.repeatingDays.filter { it.enabled }.forEach { alarmViewModel.setRepeatingDay(it.day, false) }
        }
    }

    private fun updateUiAlarmSwitch() {
        // Setting isChecked fires the switch listener only if the value changes, and that listener
        // then calls enableAlarmTimer with the value just read from the model.
        binding.alarmSwitch.isChecked = alarmModel.isEnabled
    }

    private fun updateUiTime() {
        // The pattern is always 24-hour, regardless of the system setting: 7:05 pm shows as
        // "19:05".
        binding.time.text = alarmModel.alarmTime.toString("HH:mm")
    }

    private fun updateUiDays() {
        // The repeat switch is derived from the days: with no day enabled it is unchecked and the
        // day row is hidden. With two days enabled it is checked and the row is shown.
        val enabledDays = alarmModel.repeatingDays.count { d -> d.enabled }
        val isRepeatingAny = enabledDays > 0
        binding.repeat.isChecked = isRepeatingAny
        binding.dayContainer.visibility = if (isRepeatingAny) View.VISIBLE else View.GONE
        // Index 0 is Monday through index 6 for Sunday, so the list must hold at least seven
        // entries.
        binding.monday.updateState(alarmModel.repeatingDays[0].enabled)
        binding.tuesday.updateState(alarmModel.repeatingDays[1].enabled)
        binding.wednesday.updateState(alarmModel.repeatingDays[2].enabled)
        binding.thursday.updateState(alarmModel.repeatingDays[3].enabled)
        binding.friday.updateState(alarmModel.repeatingDays[4].enabled)
        binding.saturday.updateState(alarmModel.repeatingDays[5].enabled)
        binding.sunday.updateState(alarmModel.repeatingDays[6].enabled)
    }

    private fun updateAlarmInfo() {
        if (isEnabled()) {
            binding.icon.setTint(R.color.colorAccent)
            binding.alarmInfo.visibility = View.VISIBLE
            // The branch follows the model's isRepeating flag, while updateUiDays decides
            // visibility by counting enabled days.
            if (!isRepeating()) {
                // Only the time of day counts: the stored time carries the date it was set on.
                if (alarmModel.alarmTime.toLocalTime().isBefore(LocalTime.now())) {
                    // Example: an alarm at 06:30 with the current time 08:00 is before now, so the
                    // tomorrow text is used. Equal times are not before, so they show today.
                    binding.alarmInfo.text = getString(
                        R.string.alarm_clock_tomorrow, alarmModel.alarmTime.toString("HH:mm")
                    )
                } else {
                    binding.alarmInfo.text = getString(
                        R.string.alarm_clock_today, alarmModel.alarmTime.toString("HH:mm")
                    )
                }
            } else {
                // With no enabled days the loop never runs and the info text becomes empty.
                val relevantDays = alarmModel.repeatingDays.filter { it.enabled }
                var info = ""
                // Builds e.g. "Mo., Mi. um 07:30": each day gets a dot, followed by a comma before the
                // next day or by the time after the last.
                relevantDays.forEachIndexed { index, day ->
                    info += when (day.day) {
                        // A day number outside 0..6 adds no name, leaving only the separator.
                        0 -> getString(R.string.day_monday)
                        1 -> getString(R.string.day_tuesday)
                        2 -> getString(R.string.day_wednesday)
                        3 -> getString(R.string.day_thursday)
                        4 -> getString(R.string.day_friday)
                        5 -> getString(R.string.day_saturday)
                        6 -> getString(R.string.day_sunday)
                        else -> ""
                    }

                    // Only the last entry gets the time suffix. For days 0 and 2 at 07:30, the
                    // loop gives the Monday label, then "., ", then the Wednesday label, then ".
                    // um 07:30".
                    info += if (relevantDays.lastIndex != index) {
                        "., "
                    } else {
                        ". um ${alarmModel.alarmTime.toString("HH:mm")}"
                    }
                }
                binding.alarmInfo.text = info
            }
        } else {
            binding.icon.setTint(R.color.textBlue)
            binding.alarmInfo.visibility = View.GONE
        }
    }

    /**
     * Resolves the color resource against the view's own context and applies it as a single tint
     * for every state.
     */
    fun ImageView.setTint(@ColorRes colorRes: Int) {
        ImageViewCompat.setImageTintList(
            this,
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    this.context,
                    colorRes
                )
            )
        )
    }


    private fun initDayClickListeners() {
        binding.monday.setOnClickListener {
            // The view is toggled first and its new checked state is then read, so the saved value
            // matches what the user now sees.
            binding.monday.updateState(!binding.monday.checked)
            dayClicked(0, binding.monday.checked)
        }
        binding.tuesday.setOnClickListener {
            binding.tuesday.updateState(!binding.tuesday.checked)
            dayClicked(1, binding.tuesday.checked)
        }
        binding.wednesday.setOnClickListener {
            binding.wednesday.updateState(!binding.wednesday.checked)
            dayClicked(2, binding.wednesday.checked)
        }
        binding.thursday.setOnClickListener {
            binding.thursday.updateState(!binding.thursday.checked)
            dayClicked(3, binding.thursday.checked)
        }
        binding.friday.setOnClickListener {
            binding.friday.updateState(!binding.friday.checked)
            dayClicked(4, binding.friday.checked)
        }
        binding.saturday.setOnClickListener {
            binding.saturday.updateState(!binding.saturday.checked)
            dayClicked(5, binding.saturday.checked)
        }
        binding.sunday.setOnClickListener {
            binding.sunday.updateState(!binding.sunday.checked)
            dayClicked(6, binding.sunday.checked)
        }
    }

    private fun isEnabled(): Boolean {
        return alarmModel.isEnabled
    }

    private fun isRepeating(): Boolean {
        return alarmModel.isRepeating
    }

    private fun dayClicked(dayNumber: Int, isDaySelected: Boolean) {
        alarmViewModel.setRepeatingDay(dayNumber, isDaySelected)
        // Changing any day also switches the alarm on, even when a day is deselected.
        alarmViewModel.enableAlarmTimer(true)
    }

    private fun updateAlarm() {
        Timber.d("${alarmModel.nextAlarmDate}")
        if (alarmModel.isEnabled) {
            // The target date comes from the model's nextAlarmDate, read fresh on every emission.
            setAlarm(alarmModel.nextAlarmDate)
        } else {
            cancelAlarm()
        }
    }

    private fun setAlarm(alarmDateTime: DateTime) {
        // The same type is used for set and cancel, so cancelling removes the alarm set here; a
        // new set replaces the previous one.
        supportAlarmManager?.setAlarm(alarmDateTime, TYPE_ALARM)
    }

    private fun cancelAlarm() {
        // Runs on every emission with the alarm off, so cancelling an alarm that is not set has to
        // be harmless.
        supportAlarmManager?.cancelAlarm(TYPE_ALARM)
    }
}
