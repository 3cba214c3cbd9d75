/*
 * Builds the "more" screen: a two-column grid of menu items whose taps are routed by item key to
 * navigation destinations, the Play Store page or the consent preferences dialog. onCreateView
 * inflates the view binding, onViewCreated wires up the layout manager, span lookup and adapter,
 * and onDestroyView clears the binding. Which entries appear, and where the traffic entry leads,
 * depend on whether Google Play services report SUCCESS on the device.
 */
package at.orf.android.oe3.more.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager

import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.FragmentMoreBinding
import at.orf.android.oe3.more.models.MoreMenuItem
import at.orf.android.oe3.more.models.TYPE_ABOUT
import at.orf.android.oe3.more.models.TYPE_ALARM_CLOCK
import at.orf.android.oe3.more.models.TYPE_FAVORITES
import at.orf.android.oe3.more.models.TYPE_GDPR
import at.orf.android.oe3.more.models.TYPE_MESSAGE
import at.orf.android.oe3.more.models.TYPE_PODCASTS
import at.orf.android.oe3.more.models.TYPE_PUSH
import at.orf.android.oe3.more.models.TYPE_RATE_US
import at.orf.android.oe3.more.models.TYPE_SETTINGS
import at.orf.android.oe3.more.models.TYPE_SLEEP_TIMER
import at.orf.android.oe3.more.models.TYPE_TRAFFIC

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import io.didomi.sdk.Didomi

class MoreFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding: FragmentMoreBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to container
        // itself.
        _binding = FragmentMoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the binding exists, since initMoreItems reaches the RecyclerView through
        // binding.
        initMoreItems()
    }

    private fun initMoreItems() {
        val gridLayoutManager = GridLayoutManager(activity, 2)
        val moreAdapter = MoreAdapter(getMenuItems(), ::menuItemSelected)
        // Grid tiles take one of the two spans and full-row items take both, so a full-row item
        // always starts a new row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (moreAdapter.getItemViewType(position)) {
                    R.layout.item_more_grid -> 1
                    R.layout.item_more_full_row -> 2
                    else -> 1
                }
            }
        }
        binding.recyclerView.layoutManager = gridLayoutManager
        binding.recyclerView.adapter = moreAdapter
    }

    /**
     * Returns grid tiles first and full-row links last, in display order. With Play services there
     * are seven tiles, filling rows of 2, 2, 2 and 1, followed by four full rows; without them the
     * push tile is dropped and six tiles fill exactly three rows.
     */
    private fun getMenuItems(): MutableList<MoreMenuItem> {
        return arrayListOf(
            MoreMenuItem(
                fullRow = false,
                type = TYPE_PODCASTS,
                title = getString(R.string.podcasts),
                iconResId = R.drawable.podcasts
            ),
            MoreMenuItem(
                fullRow = false,
                type = TYPE_TRAFFIC,
                title = getString(R.string.traffic),
                iconResId = R.drawable.traffic
            ),
            MoreMenuItem(
                fullRow = false,
                type = TYPE_ALARM_CLOCK,
                title = getString(R.string.alarm_clock),
                iconResId = R.drawable.alarm
            ),
            MoreMenuItem(
                fullRow = false,
                type = TYPE_SLEEP_TIMER,
                title = getString(R.string.sleep_timer),
                iconResId = R.drawable.ic_more_ic_sleeptimer
            )
        ).apply {
            // The push entry is offered only when Play services are available; the check runs each
            // time the list is built.
            if (isPlayServicesAvailable()) {
                add(
                    MoreMenuItem(
                        fullRow = false,
                        type = TYPE_PUSH,
                        title = getString(R.string.push),
                        iconResId = R.drawable.push
                    )
                )
            }
            add(
                MoreMenuItem(
                    fullRow = false,
                    type = TYPE_FAVORITES,
                    title = getString(R.string.favorites),
                    iconResId = R.drawable.favorites
                )
            )
            add(
                MoreMenuItem(
                    fullRow = false,
                    type = TYPE_MESSAGE,
                    title = getString(R.string.message_to_oe3),
                    iconResId = R.drawable.message
                )
            )
            // Full-row entries pass a null icon; the full-row holder shows only the title.
            add(
                MoreMenuItem(
                    fullRow = true,
                    type = TYPE_SETTINGS,
                    title = getString(R.string.settings),
                    iconResId = null
                )
            )
            add(
                MoreMenuItem(
                    fullRow = true,
                    type = TYPE_ABOUT,
                    title = getString(R.string.about),
                    iconResId = null
                )
            )
            add(
                MoreMenuItem(
                    fullRow = true,
                    type = TYPE_RATE_US,
                    title = getString(R.string.rate_us),
                    iconResId = null
                )
            )
            add(
                MoreMenuItem(
                    fullRow = true,
                    type = TYPE_GDPR,
                    title = getString(R.string.gdpr),
                    iconResId = null
                )
            )
        }
    }

    /**
     * Dispatches on the item's key; every key that getMenuItems builds has a branch here, and most
     * of them navigate by a MoreFragmentDirections action.
     */
    private fun menuItemSelected(moreMenuItem: MoreMenuItem) {
        when (moreMenuItem.type) {
            TYPE_MESSAGE -> findNavController().navigate(MoreFragmentDirections.actionMoreDestToMessageToOe3Fragment())
            TYPE_RATE_US -> rateUs()
            // The push topics screen gets the push title string and null as its second argument.
            TYPE_PUSH -> findNavController().navigate(
                MoreFragmentDirections.actionMoreDestToPushTopicsFragment(
                    getString(R.string.push_title),
                    null
                )
            )
            TYPE_SETTINGS -> findNavController().navigate(MoreFragmentDirections.actionMoreDestToSettingsDest())
            TYPE_ABOUT -> findNavController().navigate(MoreFragmentDirections.actionMoreDestToAboutDest())
            // Play services are checked again at tap time: with them the map screen opens,
            // otherwise the list screen opens.
            TYPE_TRAFFIC -> {
                if (isPlayServicesAvailable()) {
                    findNavController().navigate(MoreFragmentDirections.actionMoreDestToTrafficMapFragment())
                } else {
                    findNavController().navigate(MoreFragmentDirections.actionMoreDestToTrafficListDest())
                }
            }
            TYPE_PODCASTS -> findNavController().navigate(MoreFragmentDirections.actionMoreDestToPodcastsFragment())
            TYPE_FAVORITES -> findNavController().navigate(MoreFragmentDirections.actionMoreDestToFavoritesFragment())
            TYPE_ALARM_CLOCK -> findNavController().navigate(MoreFragmentDirections.actionMoreDestToAlarmFragment())
            TYPE_SLEEP_TIMER -> findNavController().navigate(MoreFragmentDirections.actionMoreDestToSleepTimerDest())
            TYPE_GDPR -> {
                // Opening the consent preferences can throw; the failure is logged and the tap
                // does nothing else.
                try {
                    Didomi.getInstance().showPreferences(activity)
                } catch (e: Exception) {
                    Log.e("App", "Error while opening Didomi preferences", e)
                }
            }
        }
    }

    /**
     * True only when Play services report SUCCESS; any other result code counts as unavailable.
     * requireContext throws if the fragment is not attached.
     */
    private fun isPlayServicesAvailable() =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireContext()) == ConnectionResult.SUCCESS

    private fun rateUs() {
        try {
            // Opens the app's store listing through a market: URI; if no activity can handle it,
            // startActivity throws and the error is only logged.
            startActivity(Intent(Intent.ACTION_VIEW, "market://details?id=at.orf.android.oe3".toUri()))
        } catch (e: Exception) {
            Log.e(MoreFragment::class.java.simpleName, "Error launching market", e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping the binding here stops it from holding
        // the destroyed view hierarchy.
        _binding = null
    }
}
