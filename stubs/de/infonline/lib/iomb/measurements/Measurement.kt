// Stand-in for the audience measurement SDK's Measurement (de.infonline.lib.iomb), which no Maven
// registry serves. It writes each logged event as a log line (tag IOMB).
package de.infonline.lib.iomb.measurements

import android.util.Log
import de.infonline.lib.iomb.IOLViewEvent
import de.infonline.lib.iomb.measurements.iombat.IOMBATSetup

class Measurement(private val setup: IOMBATSetup) {
    fun logEvent(event: IOLViewEvent) {
        Log.i("IOMB", "offer=${setup.offerIdentifier} ${setup.iomBaseUrl}: ${event.type} ${event.category}")
    }
}
