/*
 * Shows traffic events as markers on a Google map that starts framed on a fixed bounding box, with
 * a menu action that navigates to the list view. The fragment passes each lifecycle callback to
 * the MapView it inflates, because a MapView must be driven by hand. After the view is created, it
 * sets up the map (camera, location layer, info window adapter) and observes the view model's
 * traffic resource. Each successful list becomes markers whose icons Glide loads asynchronously.
 * If fine location permission is missing, it is requested, and the map setup runs again once it is
 * granted.
 */
package at.orf.android.oe3.traffic.ui

import android.Manifest
import android.annotation.TargetApi
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import at.orf.android.oe3.R
import at.orf.android.oe3.util.networkError
import at.orf.android.oe3.util.permissionDenied
import at.orf.android.orfaudioplayer.api.Status
import at.orf.android.orfaudioplayer.model.traffic.TrafficItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import org.koin.androidx.viewmodel.ext.android.viewModel

class TrafficMapFragment : Fragment() {

    private val viewModel: TrafficViewModel by viewModel()
    /**
     * Set only between onCreateView and onDestroyView; every forwarder uses a safe call, so
     * lifecycle calls outside that window do nothing.
     */
    private var mapView: MapView? = null
    /**
     * Assigned in onCreateView and read only inside the getMapAsync callback, which runs after
     * that.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The map is destroyed with its view and the reference dropped, so the later onDestroy
        // call finds null unless the view was never torn down.
        mapView?.onDestroy()
        mapView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_traffic, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_traffic_list) {
            findNavController().navigate(TrafficMapFragmentDirections.actionTrafficMapDestToTrafficListFragment())
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Needed so the fragment receives onCreateOptionsMenu and onOptionsItemSelected.
        setHasOptionsMenu(true)

        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(requireActivity())
        val v = inflater.inflate(R.layout.fragment_traffic_map, container, false)
        mapView = v.findViewById(R.id.map_view)
        // MapView requires onCreate with the saved state before getMapAsync or the other forwarded
        // lifecycle calls.
        mapView?.onCreate(savedInstanceState)

        // If no child carries that tag, or its params are not RelativeLayout params, the cast
        // throws and the empty catch leaves the layout as it was.
        try {
            val watermark = mapView?.findViewWithTag<View>("GoogleWatermark")
            val rlp = watermark?.layoutParams as RelativeLayout.LayoutParams
            // release the watermark from the bottom edge
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)

            // Assigning the params again makes the view lay out with the changed rule.
            watermark.layoutParams = rlp
        } catch (e: Exception) {
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initGoogleMap()
        observeTrafficItems()
    }

    private fun initGoogleMap() {
        val activity = activity ?: return
        val mapView = mapView ?: return
        // This callback runs once the map is ready, and again when initGoogleMap is rerun after a
        // permission grant, so camera, location layer and adapter are applied again.
        mapView.getMapAsync { googleMap ->
            val bottomBoundary = 46.3725
            val leftBoundary = 9.530833
            val topBoundary = 49.020556
            val rightBoundary = 17.160556
            // Southwest corner is (46.3725, 9.530833) and northeast corner is (49.020556,
            // 17.160556), as latitude then longitude.
            val bounds = LatLngBounds(
                LatLng(bottomBoundary, leftBoundary),
                LatLng(topBoundary, rightBoundary)
            )

            // The second argument is the padding in pixels kept between the bounds and the map
            // edges.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 16))

            // For showing a move to my location button
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // The location layer may only be enabled with the permission held, which is why it
                // sits inside this check.
                googleMap.isMyLocationEnabled = true
                // lastLocation can give null when no fix is cached; the camera then stays on the
                // bounds. Otherwise it animates to that point at zoom 13.
                fusedLocationClient.lastLocation
                    .addOnSuccessListener { location ->
                        location?.let {
                            googleMap.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    LatLng(location.latitude, location.longitude),
                                    13f
                                )
                            )
                        }
                    }
            } else {
                // The answer arrives in onRequestPermissionsResult.
                requestAccessFineLocation()
            }
            googleMap.uiSettings.isMapToolbarEnabled = false

            addCustomInfoWindow(googleMap)
        }
    }

    private fun addCustomInfoWindow(googleMap: GoogleMap) {
        googleMap.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            // Called because getInfoWindow returns null, so this view is placed inside the default
            // frame. The title comes from getTitle and the snippet from the item text.
            override fun getInfoContents(marker: Marker): View {
                val infoWindow = layoutInflater.inflate(
                    R.layout.custom_info_window,
                    null
                )
                // The !! throws if the inflated layout lacks these ids.
                val tvTitle = infoWindow.findViewById<TextView>(R.id.tv_title)!!
                val tvSubTitle = infoWindow.findViewById<TextView>(R.id.tv_subtitle)!!

                tvTitle.text = marker.title
                tvSubTitle.text = marker.snippet

                return infoWindow
            }

            override fun getInfoWindow(marker: Marker): View? {
                // Return null to indicate that the
                // default window (white bubble)
                // should be used
                return null
            }
        })
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun requestAccessFineLocation() {
        requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
        )
    }

    /**
     * Request code matched in onRequestPermissionsResult to recognise this request.
     */
    private val PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
            // An empty result array counts as a denial, the same as an explicit refusal.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initGoogleMap()
            } else {
                permissionDenied()
            }
        }
    }

    private fun observeTrafficItems() {
        // Bound to viewLifecycleOwner, so the observer is removed at onDestroyView, when mapView
        // becomes null.
        viewModel.trafficItems.observe(viewLifecycleOwner, {
            it?.let {
                when (it.status) {
                    Status.SUCCESS -> {
                        hideLoading()
                        // A SUCCESS with null data leaves the map as it is.
                        it.data?.let {
                            setMapMarkers(it)
                        }
                    }
                    Status.ERROR -> {
                        hideLoading()
                        networkError()
                    }
                    Status.LOADING -> showLoading()
                }
            }
        })
    }

    private fun setMapMarkers(trafficItems: List<TrafficItem>) {
        if (trafficItems.isEmpty()) return

        // Markers are added to those already on the map; this method removes none.
        mapView?.getMapAsync { googleMap ->
            trafficItems.forEach { trafficItem ->
                if (!trafficItem.coordinates.isNullOrEmpty()) {
                    // Only the first coordinate of each item is used as the marker position.
                    val latitude = trafficItem.coordinates!![0].latitude
                    val longitude = trafficItem.coordinates!![0].longitude
                    val coordinates = LatLng(latitude, longitude)

                    // The marker is added only when the bitmap arrives. If the image fails to
                    // load, that item gets no marker, because onLoadFailed is not overridden.
                    Glide.with(this)
                        .asBitmap()
                        .load(trafficItem.eventImage)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                bitmap: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                googleMap.addMarker(
                                    MarkerOptions().position(coordinates)
                                        .title(getTitle(trafficItem.eventCode))
                                        .snippet(trafficItem.text)
                                        .icon(
                                            BitmapDescriptorFactory.fromBitmap(
                                                bitmap
                                            )
                                        )
                                )
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }

                        }
                        )
                }
            }
        }
    }

    /**
     * Maps an event code to a marker title: 11 gives "Baustelle", 25 gives "Radar", and any other
     * value, including null, gives "Achtung".
     */
    private fun getTitle(eventCode: Int?): String {
        return when (eventCode) {
            11 -> {
                "Baustelle"
            }
            25 -> {
                "Radar"
            }
            else -> {
                "Achtung"
            }
        }
    }

    private fun showLoading() {
    }

    private fun hideLoading() {
    }
}
