// Stand-in for the audience measurement SDK's IOMB part (de.infonline.lib.iomb), which no Maven
// registry serves.
package de.infonline.lib.iomb

import android.util.Log
import de.infonline.lib.iomb.measurements.Measurement
import de.infonline.lib.iomb.measurements.iombat.IOMBATSetup

object IOLDebug {
    internal var enabled = false

    fun setDebugMode(enabled: Boolean) {
        this.enabled = enabled
    }
}

class IOLViewEvent(val type: IOLViewEventType, val category: String?) {
    enum class IOLViewEventType { Appeared, Refreshed, Disappeared }
}

/**
 * create hands a Measurement for the setup to the subscriber.
 */
object IOMB {
    fun create(setup: IOMBATSetup): Creation {
        if (IOLDebug.enabled) Log.d("IOMB", "Measurement for ${setup.offerIdentifier} at ${setup.iomBaseUrl}")
        return Creation(Measurement(setup))
    }

    class Creation(private val measurement: Measurement) {
        fun subscribe(onSuccess: (Measurement) -> Unit) = onSuccess(measurement)
    }
}
