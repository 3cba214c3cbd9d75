/*
 * Drives the sleep timer screen: user actions go to the view model, and the screen is redrawn from
 * the stored settings it posts back. Each posted model sets the option buttons, the time text and
 * the switch, restarts a once-per-second countdown and schedules or cancels the system alarm.
 * Radio clicks and switch presses never change the UI directly; they change stored state, and the
 * observer does the rest.
 */
package at.orf.android.oe3.sleeptimer

import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import at.orf.android.oe3.R
import at.orf.android.oe3.alarm.util.SupportAlarmManager
import at.orf.android.oe3.alarm.util.TYPE_SLEEP_TIMER
import at.orf.android.oe3.databinding.FragmentSleeptimerBinding
import java.util.Timer
import kotlin.concurrent.timer
import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.format.PeriodFormatterBuilder
import org.koin.androidx.viewmodel.ext.android.getViewModel
import timber.log.Timber

private const val TIMER_THREAD = "COUNTDOWN_TIMER_THREAD"

class SleepTimerFragment : Fragment() {

    /**
     * Assigned only in the settings observer, so isEnabled() and the countdown must not run before
     * the first emission.
     */
    private lateinit var sleepTimerModel: SleepTimerModel
    private var supportAlarmManager: SupportAlarmManager? = null
    /**
     * The countdown currently running, if any; startTimer replaces it and stopTimer cancels it.
     */
    private var timer: Timer? = null

    /**
     * Throws while _binding is null, so use it only between onCreateView and the view's
     * destruction.
     */
    private val binding get() = _binding!!
    private var _binding: FragmentSleeptimerBinding? = null

    lateinit var sleepTimerViewModel: SleepTimerViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSleeptimerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sleepTimerViewModel = getViewModel()
        // The alarm manager must exist before observeSettings, because updateAlarm uses it through
        // a safe call and would silently skip scheduling otherwise.
        initAlarmManager()
        initRadioClickListeners()
        initEnabledSwitchListener()
        observeSettings()
    }

    private fun observeSettings() {
        sleepTimerViewModel.setting.observe(viewLifecycleOwner, { it ->
            sleepTimerModel = it

            // updateUiTime first writes the full length, such as "30:00"; when the timer is
            // enabled, animateUiTime then overwrites it with the live remaining time.
            updateUiTime()
            updateUiOptions()
            updateUiAlarmSwitch()
            animateUiTime()
            updateAlarm()

        })
    }

    private fun initAlarmManager() {
        supportAlarmManager = SupportAlarmManager(context)
    }

    private fun initEnabledSwitchListener() {
        binding.alarmSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            //dont call listener on restore Settings
            if (buttonView.isPressed) {
                // A fresh end time is stored before enabling, so the alarm scheduled on the next
                // emission counts from now.
                sleepTimerViewModel.setNewSleepTime()
                sleepTimerViewModel.enableSleepTimer(isChecked)
            }
        }
    }

    private fun animateUiTime() {
        if (isEnabled()) {
            // The timer is always stopped first, so only one countdown runs after each emission.
            stopTimer()
            startTimer()
        } else {
            stopTimer()
        }
    }

    private fun isEnabled() = sleepTimerModel.isEnabled

    private fun startTimer() {
        Timber.d("${sleepTimerModel.sleepTimerTime} !!!!!!!!!!!")
        // Non-daemon background timer with no initial delay and a one-second period.
        timer = timer(TIMER_THREAD, false, 0L, 1000L) {
            // Example: end 14:30:00 and now 14:17:45 give 12 minutes 15 seconds, printed "12:15";
            // two minimum digits turn 5 seconds into "05".
            val period = Period(DateTime.now(), sleepTimerModel.sleepTimerTime)
            val periodFormat = PeriodFormatterBuilder()
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendMinutes()
                .appendSeparator(":")
                .appendSeconds()
                .toFormatter()

            //stops the timer not exactly on this time
            if (sleepTimerModel.sleepTimerTime.isBeforeNow) {
                // Once the end time has passed the timer cancels itself, and the text keeps the
                // last value printed.
                stopTimer()
            } else {
                // Text changes must run on the main thread; when the fragment has no activity, the
                // tick updates nothing.
                activity?.runOnUiThread {
                    binding.time.text = (periodFormat.print(period))
                }
            }

        }
    }

    private fun stopTimer() {
        timer?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new view restarts the countdown through the settings observer.
        stopTimer()
    }

    private fun updateUiAlarmSwitch() {
        // The no-argument Handler uses the current thread's looper, so the switch is set about 100
        // ms later on the main thread.
        Handler().postDelayed({
            binding.alarmSwitch.isChecked = isEnabled()
        }, 100)

    }

    private fun updateUiTime() {
        // Values other than the four options leave the text unchanged.
        when (sleepTimerModel.selectedOption) {
            MIN_15 -> binding.time.text = "15:00"
            MIN_30 -> binding.time.text = "30:00"
            MIN_45 -> binding.time.text = "45:00"
            MIN_60 -> binding.time.text = "60:00"
        }
    }

    private fun updateUiOptions() {
        when (sleepTimerModel.selectedOption) {
            MIN_15 -> binding.radioGroup.check(R.id.min_15)
            MIN_30 -> binding.radioGroup.check(R.id.min_30)
            MIN_45 -> binding.radioGroup.check(R.id.min_45)
            MIN_60 -> binding.radioGroup.check(R.id.min_60)
        }
    }

    private fun initRadioClickListeners() {
        binding.min15.setOnClickListener { optionClicked(MIN_15) }
        binding.min30.setOnClickListener { optionClicked(MIN_30) }
        binding.min45.setOnClickListener { optionClicked(MIN_45) }
        binding.min60.setOnClickListener { optionClicked(MIN_60) }
    }

    /**
     * The option must be saved first, because setNewSleepTime reads the stored option to compute
     * the end time.
     */
    private fun optionClicked(selectedOption: Int) {
        sleepTimerViewModel.selectedOption(selectedOption)
        sleepTimerViewModel.setNewSleepTime()
        sleepTimerViewModel.enableSleepTimer(true)
    }

    /**
     * Enabled means an accent-tinted icon and an alarm at the end time; disabled means a blue icon
     * and a cancelled alarm.
     */
    private fun updateAlarm() {
        if (isEnabled()) {
            binding.icon.setTint(R.color.colorAccent)
            setAlarm(sleepTimerModel.sleepTimerTime)
        } else {
            binding.icon.setTint(R.color.textBlue)
            cancelAlarm()
        }
    }

    private fun setAlarm(alarmDateTime: DateTime) {
        // Setting and cancelling share this type, so a new alarm replaces the previous one and
        // cancel finds it.
        supportAlarmManager?.setAlarm(alarmDateTime, TYPE_SLEEP_TIMER)
    }

    private fun cancelAlarm() {
        supportAlarmManager?.cancelAlarm(TYPE_SLEEP_TIMER)
    }

    /**
     * Resolves the colour resource against the view's context and applies it as a single-colour
     * tint list.
     */
    fun ImageView.setTint(@ColorRes colorRes: Int) {
        val color = ContextCompat.getColor(context, colorRes)
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
    }

}
