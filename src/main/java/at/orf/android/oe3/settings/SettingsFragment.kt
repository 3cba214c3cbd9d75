package at.orf.android.oe3.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import at.orf.android.oe3.R

/**
 * Shows whether the app is exempt from battery optimisation; if it is not, the button asks the
 * system for the exemption as MainActivity does. The state is read again on every resume, so it
 * is current after the system dialog closes.
 */
class SettingsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings, container, false)

    /**
     * The BatteryLife lint check flags ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS; it is
     * suppressed for the direct request below.
     */
    @SuppressLint("BatteryLife")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requireViewById<Button>(view, R.id.batteryButton).setOnClickListener {
            // The package: uri names this app; after the system dialog closes, onResume reads the
            // state again.
            startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + requireContext().packageName)))
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs after onViewCreated, so requireView does not throw here.
        val view = requireView()
        val pm = requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
        val exempt = pm.isIgnoringBatteryOptimizations(requireContext().packageName)
        ViewCompat.requireViewById<TextView>(view, R.id.battery_info_text)
            .setText(if (exempt) R.string.settings_its_active_text else R.string.settings_battery_text)
        // Once the app is exempt, the detail text and the button are hidden, since there is
        // nothing left to request.
        ViewCompat.requireViewById<View>(view, R.id.battery_detail_text).isVisible = !exempt
        ViewCompat.requireViewById<View>(view, R.id.batteryButton).isVisible = !exempt
    }
}
