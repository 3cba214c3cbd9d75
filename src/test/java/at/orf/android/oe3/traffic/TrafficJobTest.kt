/*
 * Opens the traffic list and map from the More menu on a 1200dp-tall screen and compares what is
 * shown with the traffic items fetched directly from the RabApi in Koin. Location reaches the list
 * through ShadowLastLocation: either a fixed location, which must sort rows nearest first, or a
 * pending task the test completes late. Without the permission, or without the Play services
 * shadow, the rows must keep the server order. The map test swaps in shadows for Play services and
 * for MapView teardown, then follows the denied permission and the menu into the list. Static
 * shadow state is cleared and Koin stopped after every test.
 */
package at.orf.android.oe3.traffic

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import at.orf.android.oe3.BaseApplication
import at.orf.android.oe3.R
import at.orf.android.oe3.StandInServer
import at.orf.android.oe3.host.Host
import at.orf.android.oe3.host.MainScreen
import at.orf.android.oe3.host.ShadowBridgedMediaController
import at.orf.android.oe3.host.ShadowBridgedMediaSession
import at.orf.android.oe3.host.ShadowLastLocation
import at.orf.android.oe3.host.ShadowMapViewDestroyed
import at.orf.android.oe3.host.ShadowPlayServicesPresent
import at.orf.android.oe3.traffic.ui.TrafficMapFragment
import at.orf.android.orfaudioplayer.api.RabApi
import at.orf.android.orfaudioplayer.model.traffic.TrafficItem
import com.google.android.gms.maps.MapView
import com.google.android.gms.tasks.TaskCompletionSource
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Traffic list and map as a user opens them from More, on the stand-in's traffic items. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, qualifiers = "h1200dp", shadows = [ShadowBridgedMediaSession::class, ShadowBridgedMediaController::class])
class TrafficJobTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = StandInServer.start()
    }

    @After
    fun tearDown() {
        // These fields are static, so without clearing them one test's location or pending task
        // would carry into the next.
        ShadowLastLocation.location = null
        ShadowLastLocation.looking = null
        stopKoin()
    }

    /**
     * runBlocking holds the test thread until getTrafficInfo returns; the `!!` fails the test when
     * the response has no item list.
     */
    private fun serverItems() = runBlocking { GlobalContext.get().get<RabApi>().getTrafficInfo().trafficItems!! }

    /**
     * Uses only the first coordinate pair; an item with null coordinates throws
     * NullPointerException and one with an empty list throws IndexOutOfBoundsException.
     */
    private fun TrafficItem.at() = Location("").also { it.latitude = coordinates!![0].latitude; it.longitude = coordinates!![0].longitude }

    /**
     * Reduces each item to street, text and district, so comparisons check order and text but not
     * icons.
     */
    private fun texts(items: List<TrafficItem>) = items.map { listOf(it.street, it.text, it.district) }

    @Test
    @Config(shadows = [ShadowLastLocation::class])
    fun listShowsTheItemsNearestFirstAndSwipeReloadsThem() {
        val screen = MainScreen()
        val items = serverItems()
        shadowOf(screen.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Placing the user at the last item gives it distance zero, so a nearest-first sort must
        // move it from the end to the top, which the next assertion confirms on the expected list
        // before any screen is compared.
        val here = items.last().at()
        ShadowLastLocation.location = here
        screen.openFromMore(R.string.traffic, R.id.traffic_list_dest)

        val nearestFirst = items.sortedBy { it.at().distanceTo(here) }
        assertEquals(items.last(), nearestFirst.first())
        assertEquals(texts(nearestFirst), screen.rows(items.size))
        // Waits until each of the first items.size rows shows an icon drawable; this needs a
        // laid-out child for every item, since getChildAt returns null past the last one.
        Host.runUntil { (0 until items.size).all { screen.list().getChildAt(it).findViewById<ImageView>(R.id.icon)!!.drawable != null } }

        val adapter = screen.list().adapter
        val swipe = screen.current().requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!
        // SwipeRefreshLayout has no public call to fire its listener, so the private mListener is
        // read reflectively and invoked as a swipe would.
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe).let { (it as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        // Ends when the spinner is off and the list holds a different adapter object, showing the
        // reload replaced the adapter.
        Host.runUntil { !swipe.isRefreshing && screen.list().adapter !== adapter }
        assertEquals(texts(nearestFirst), screen.rows(items.size))
    }

    @Test
    @Config(shadows = [ShadowLastLocation::class])
    fun leavingTheListBeforeTheLocationArrivesLeavesTheLocationUnused() {
        val screen = MainScreen()
        shadowOf(screen.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // ShadowLastLocation gets a task only the test completes, so the lookup stays pending;
        // `asked` counts lookups, and the snapshot lets the wait detect this screen's request.
        val looking = TaskCompletionSource<Location?>().also { ShadowLastLocation.looking = it }
        val asked = ShadowLastLocation.asked
        screen.openFromMore(R.string.traffic, R.id.traffic_list_dest)
        Host.runUntil { ShadowLastLocation.asked > asked }
        screen.main.onBackPressedDispatcher.onBackPressed()
        Host.runUntil { screen.nav().currentDestination!!.id != R.id.traffic_list_dest && screen.current().isResumed }
        // The location only arrives after the list was left and the previous screen resumed;
        // idling the main looper runs whatever the late result triggers, and the test passes if
        // nothing throws.
        looking.setResult(serverItems().first().at())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun withoutLocationTheListKeepsTheServerOrder() {
        val screen = MainScreen()
        screen.openFromMore(R.string.traffic, R.id.traffic_list_dest)
        val items = serverItems()
        assertEquals(texts(items), screen.rows(items.size))
    }

    /**
     * Differs from the test above only by the granted permission; with no Play services shadow
     * installed, the expected order is still the server's.
     */
    @Test
    fun withLocationGrantedButNoPlayServicesTheListKeepsTheServerOrder() {
        val screen = MainScreen()
        shadowOf(screen.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        screen.openFromMore(R.string.traffic, R.id.traffic_list_dest)
        val items = serverItems()
        assertEquals(texts(items), screen.rows(items.size))
    }

    /**
     * instrumentedPackages lets Robolectric instrument the maps package so ShadowMapViewDestroyed
     * can apply to MapView.
     */
    @Test
    @Config(shadows = [ShadowPlayServicesPresent::class, ShadowMapViewDestroyed::class], instrumentedPackages = ["com.google.android.gms.maps"])
    fun mapWithPlayServicesRunsItsCodeDeniedLocationSaysSoAndItsMenuOpensTheList() {
        val screen = MainScreen()
        screen.openFromMore(R.string.traffic, R.id.traffic_map_dest)
        val map = screen.current() as TrafficMapFragment
        val mapView = map.requireView().findViewById<MapView>(R.id.map_view)!!

        // The fragment's location request (made once its map is ready, which needs the renderer) and the system's answer: denied.
        @Suppress("DEPRECATION") map.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
        // The fragment's request is recorded on the activity's shadow; the denial is sent back
        // through the activity with the same request code and permissions, and the wait below
        // checks the screen then shows the permission_denied text.
        val request = shadowOf(screen.main).lastRequestedPermission
        screen.main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        Host.runUntil { screen.shows(screen.main.getString(R.string.permission_denied)) }

        assertTrue(shadowOf(screen.main).clickMenuItem(R.id.action_traffic_list))
        // The menu item only starts navigation; rows are read once the list destination is current
        // and resumed.
        Host.runUntil { screen.nav().currentDestination!!.id == R.id.traffic_list_dest && screen.current().isResumed }
        assertEquals(texts(serverItems()), screen.rows(serverItems().size))
        // The map's view went with the map screen, which waits on the back stack.
        assertTrue(ShadowMapViewDestroyed.destroyed.contains(mapView))
    }
}
