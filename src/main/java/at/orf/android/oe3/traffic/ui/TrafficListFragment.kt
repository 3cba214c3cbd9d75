/*
 * Shows the traffic list with pull-to-refresh. The view model's trafficItems LiveData drives the
 * refresh spinner and, on success, a new TrafficItemAdapter is swapped in. When fine location
 * permission is granted, the last known location is fetched asynchronously and the items are
 * sorted nearest first before display; otherwise they keep the order they arrived in. The view
 * binding lives only between onCreateView and onDestroyView, so code that may run later reads
 * _binding instead of binding.
 */
package at.orf.android.oe3.traffic.ui

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import at.orf.android.oe3.databinding.FragmentTrafficListBinding
import at.orf.android.oe3.util.networkError
import at.orf.android.orfaudioplayer.api.Status
import at.orf.android.orfaudioplayer.model.traffic.TrafficItem
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import org.koin.androidx.viewmodel.ext.android.viewModel

class TrafficListFragment : Fragment() {

    private val viewModel by viewModel<TrafficViewModel>()

    private var _binding: FragmentTrafficListBinding? = null
    /**
     * Throws if used outside the view lifecycle, for example after onDestroyView.
     */
    private val binding get() = _binding!!

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTrafficListBinding.inflate(inflater, container, false)
        // Set here, before onViewCreated starts observing, because updateAdapter needs it.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSwipeToRefresh()
        observeTrafficItems()
    }

    private fun initSwipeToRefresh() = with(binding) {
        swipeRefresh.setOnRefreshListener { viewModel.refresh() }
    }

    private fun observeTrafficItems() {
        // viewLifecycleOwner stops delivery once the view is destroyed, so binding is valid inside
        // this observer.
        viewModel.trafficItems.observe(viewLifecycleOwner) {
            it?.let {
                when (it.status) {
                    Status.SUCCESS -> {
                        hideLoading()
                        // A success with null data only hides the spinner and leaves the current
                        // list in place.
                        it.data?.let { updateAdapter(it) }
                    }
                    Status.LOADING -> showLoading()
                    Status.ERROR -> {
                        hideLoading()
                        networkError()
                    }
                }
            }
        }
    }

    private fun updateAdapter(trafficItems: List<TrafficItem>) {
        // Without the permission the list is shown in the order received.
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            // lastLocation may be null, for example when no fix is cached, or fail, as without
            // Play services; then the unsorted list is shown.
            fusedLocationClient.lastLocation.addOnCompleteListener { task ->
                val location = if (task.isSuccessful) task.result else null
                val sortedTrafficItems = if (location != null)
                    sortNearestLocation(trafficItems, location) else trafficItems
                // swapAdapter with false drops the old recycled views, which were bound for the
                // previous adapter. The view may be gone by the time the location arrives.
                _binding?.recyclerView?.swapAdapter(
                    TrafficItemAdapter(sortedTrafficItems),
                    false
                )
            }
        } else {
            binding.recyclerView.swapAdapter(
                TrafficItemAdapter(trafficItems),
                false
            )
        }
    }

    // Nearest first, measured from each item's first coordinate (0/0 if it has none)
    private fun sortNearestLocation(trafficItems: List<TrafficItem>, userLocation: Location) =
        trafficItems.sortedWith(Comparator { a, b ->
            val bDistance = Location("").apply {
                latitude = b.coordinates?.getOrNull(0)?.latitude ?: 0.0
                longitude = b.coordinates?.getOrNull(0)?.longitude ?: 0.0
            }.distanceTo(userLocation)

            val aDistance = Location("").apply {
                latitude = a.coordinates?.getOrNull(0)?.latitude ?: 0.0
                longitude = a.coordinates?.getOrNull(0)?.longitude ?: 0.0
            }.distanceTo(userLocation)

            // Equal distances return 0, and sortedWith is stable, so tied items keep their order
            // from the view model.
            return@Comparator when {
                aDistance < bDistance -> -1
                aDistance == bDistance -> 0
                else -> 1
            }
        })

    private fun showLoading() {
        // Setting isRefreshing shows the spinner without calling the refresh listener, so this
        // does not start another refresh.
        binding.swipeRefresh.isRefreshing = true
    }

    private fun hideLoading() {
        binding.swipeRefresh.isRefreshing = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not held while the fragment lives on; the
        // location callback checks it for null.
        _binding = null
    }
}
