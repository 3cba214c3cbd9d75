package at.orf.android.oe3.host

import android.app.Activity
import android.content.Context
import android.location.Location
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.MapView
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowViewGroup

/** A device with Google Play services: the availability check the app asks answers SUCCESS. */
@Implements(GoogleApiAvailability::class)
class ShadowPlayServicesPresent {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

/** The device's fused location provider, knowing [location] as its last fix, or still looking for it while [looking] is set. */
@Implements(LocationServices::class)
class ShadowLastLocation {
    companion object {
        /**
         * These companion fields are not reset here, so each one holds whatever the last test set.
         */
        var location: Location? = null
        /** When set, each request for the last fix gets its task, which the test completes; [asked] counts the requests. */
        var looking: TaskCompletionSource<Location?>? = null
        var asked = 0

        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient =
            Proxy.newProxyInstance(activity.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, method, _ ->
                if (method.name == "getLastLocation") looking?.task.also { asked++ } ?: Tasks.forResult(location) else null
            } as FusedLocationProviderClient
    }
}

/** A map view that notes its destruction, which the maps library keeps to itself; needs `instrumentedPackages = ["com.google.android.gms.maps"]`. */
@Implements(MapView::class)
class ShadowMapViewDestroyed : ShadowViewGroup() {
    companion object {
        /**
         * Destroyed views accumulate across tests unless a test clears the list.
         */
        val destroyed = mutableListOf<MapView>()
    }

    @RealObject
    private lateinit var view: MapView

    @Implementation
    fun onDestroy() {
        // The view is only recorded; MapView's own onDestroy does not run.
        destroyed += view
    }
}
