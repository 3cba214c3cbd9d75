/*
 * Fetches the Google Play advertising ID off the main thread and hands the result to a listener.
 * Any exception from the lookup is printed and swallowed, so the listener is still called, with a
 * null ID and a null tracking flag.
 */
package at.orf.orfads

import android.content.Context
import android.os.AsyncTask

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesRepairableException

class AdvertisingIdTask(val context: Context,
                        val onAdvertisingIdFinished: OnAdvertisingIdFinished) :
    AsyncTask<Void, Void, AdvertisingInfo>() {

    interface OnAdvertisingIdFinished {
        fun onAdvertisingIdFinished(advertisingInfo: AdvertisingInfo)
    }

    override fun doInBackground(vararg params: Void?): AdvertisingInfo {
        var info: AdvertisingIdClient.Info? = null
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // When the lookup threw, info is still null here, so both AdvertisingInfo arguments are
        // passed as null instead of the task failing.
        return AdvertisingInfo(info?.id, info?.isLimitAdTrackingEnabled)
    }

    /**
     * AsyncTask runs this on the main thread after doInBackground returns, so the listener may
     * touch UI.
     */
    override fun onPostExecute(advertisingInfo: AdvertisingInfo) {
        onAdvertisingIdFinished.onAdvertisingIdFinished(advertisingInfo)
    }
}
