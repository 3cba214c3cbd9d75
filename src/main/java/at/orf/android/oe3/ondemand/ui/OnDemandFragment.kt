/*
 * Shows the on-demand screen: a row of day buttons built from the broadcast days, a highlight
 * button, and one list that shows either broadcasts or highlights, depending on the view model's
 * mode. Data flows from OnDemandViewModel LiveData through observers into the views. Clicks either
 * go back to the view model (select a day, refresh) or go to PlayerViewModel to start an on-demand
 * stream, then navigate to the live destination. Loading status from both the days and the
 * highlights drives the swipe-refresh spinner. The binding is valid only between onCreateView and
 * onDestroyView.
 */
package at.orf.android.oe3.ondemand.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.FragmentOnDemandBinding
import at.orf.android.oe3.oewa.OE3OewaTracker
import at.orf.android.oe3.oewa.OewaPath
import at.orf.android.oe3.util.networkError
import at.orf.android.orfaudioplayer.PlayerMode
import at.orf.android.orfaudioplayer.api.Status
import at.orf.android.orfaudioplayer.model.Broadcast
import at.orf.android.orfaudioplayer.model.BroadcastDay
import at.orf.android.orfaudioplayer.model.Highlight
import at.orf.android.orfaudioplayer.viewmodel.PlayerViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class OnDemandFragment : Fragment() {

    private var _binding: FragmentOnDemandBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, so it is used only from view
     * callbacks and observers tied to viewLifecycleOwner.
     */
    private val binding get() = _binding!!

    private val onDemandViewModel: OnDemandViewModel by viewModel()

    /**
     * Assigned in onViewCreated before any observer or click listener is registered, because those
     * lambdas read it.
     */
    private lateinit var playerViewModel: PlayerViewModel

    /**
     * Replaced by updateDays on every days reload; dayMenuSelected walks it to update each day
     * button's selection.
     */
    private var dayViewHolders: MutableList<DayViewHolder> = mutableListOf()


    private val oe3OewaTracker: OE3OewaTracker by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOnDemandBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        playerViewModel = getViewModel()

        initSearchClick()
        initSwipeToRefresh()
        initHighlightClick()

        observeBroadcastDays()
        observeBroadcasts()
        observeHighlights()
        observePlayerMode()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be freed while the fragment itself lives on
        // in the back stack.
        _binding = null
    }

    private fun initSearchClick() {
        binding.search.setOnClickListener {
            findNavController().navigate(OnDemandFragmentDirections.actionOnDemandDestToSearchDest())
        }
    }

    private fun initHighlightClick() {
        binding.highlight.setOnClickListener {
            // Passing null clears the day selection before both lists are reloaded.
            onDemandViewModel.selectBroadcastDay(null)
            onDemandViewModel.refreshHighlight()
            onDemandViewModel.refreshBroadcastDays()
            oe3OewaTracker.trackCategory(
                OewaPath.Builder()
                    .category(OewaPath.Categories.onDemand())
                    .action(OewaPath.Actions.sevenDaysFeatured())
                    .build()

            )
        }
    }

    private fun initSwipeToRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            onDemandViewModel.refreshHighlight()
            onDemandViewModel.refreshBroadcastDays()
        }
    }

    private fun observeBroadcastDays() {
        onDemandViewModel.broadcastDays.observe(viewLifecycleOwner) {
            // A null resource or an unlisted status falls through to the no-op branch.
            when (it?.status) {
                Status.SUCCESS -> {
                    hideLoading()
                    it.data?.let { days ->
                        updateDays(days)
                    }
                }
                // The days and the highlights share one spinner, so it shows the state that was
                // reported last by either stream.
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    hideLoading()
                    networkError()
                }
                else -> {
                    // no-op
                }
            }
        }
    }

    /**
     * Runs after each days reload, once the new day holders exist.
     */
    private fun observeSelectedBroadcastDays() {
        // The observer of an earlier load goes first, so a selection is handled once.
        onDemandViewModel.selectedBroadcastDay.removeObservers(viewLifecycleOwner)
        onDemandViewModel.selectedBroadcastDay.observe(viewLifecycleOwner) {
            highlightMenuSelected()
            dayMenuSelected(it)
        }
    }

    private fun highlightMenuSelected() {
        if (onDemandViewModel.isModeHighlight()) {
            binding.highlight.isSelected = true
            // The border marks highlight mode; resource 0 below removes any background.
            binding.highlight.setBackgroundResource(R.drawable.border)
        } else {
            binding.highlight.isSelected = false
            binding.highlight.setBackgroundResource(0)
        }
    }

    private fun dayMenuSelected(selectedBroadcastDay: BroadcastDay?) {
        // Null is passed on too, so every holder can clear its own selected state.
        for (holder in dayViewHolders) {
            holder.selectedBroadcastDay(selectedBroadcastDay)
        }

        // Tracking is sent only for a real day, not when the selection is cleared.
        selectedBroadcastDay?.let {
            val day = it.day

            oe3OewaTracker.trackCategory(
                OewaPath.Builder()
                    .category(OewaPath.Categories.onDemand())
                    .action(OewaPath.Actions.sevenDays(day))
                    .build()
            )
        }
    }

    private fun observeBroadcasts() {
        onDemandViewModel.broadcasts.observe(viewLifecycleOwner) {
            if (it != null) {
                // While on-demand audio plays, the list is rebuilt through setSelectedBroadcast,
                // so the playing broadcast is marked first. That path reads the same broadcasts
                // value again.
                if (playerViewModel.currentPlayerMode.value == PlayerMode.ON_DEMAND) {
                    val currentBroadcastId = playerViewModel.currentSong.value?.broadcast?.id
                    setSelectedBroadcast(currentBroadcastId, false)
                } else {
                    updateBroadcastAdapter(it)
                }
            }
        }
    }

    private fun observeHighlights() {
        onDemandViewModel.highlight.observe(viewLifecycleOwner) {
            when (it?.status) {
                Status.SUCCESS -> {
                    hideLoading()
                    it.data?.let { highlights ->
                        updateHighlightAdapter(highlights)
                    }
                }
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    hideLoading()
                    networkError()
                }
                else -> {
                    // no-op
                }
            }
        }
    }

    private fun observePlayerMode() {
        playerViewModel.currentPlayerMode.observe(viewLifecycleOwner) {
            if (it == PlayerMode.LIVE) {
                // Id 0 with preferLive true is the same call the highlight click makes.
                setSelectedBroadcast(0, true)
            }
        }
    }

    private fun observeCurrentSong() {
        playerViewModel.currentSong.observe(viewLifecycleOwner) {
            it?.broadcast
        }
    }

    private fun updateDays(broadcastDays: List<BroadcastDay>) {
        // The old views and holders are dropped so that a reload does not stack duplicate day
        // buttons.
        binding.dayContainer.removeAllViews()
        dayViewHolders = mutableListOf()

        broadcastDays.forEach {
            // A null day from the click callback is ignored.
            val dayHolder = DayViewHolder.create(binding.dayContainer) { day: BroadcastDay? ->
                day?.let { broadcastDay ->
                    onDemandViewModel.selectBroadcastDay(broadcastDay)
                }
            }
            dayHolder.bind(it)
            binding.dayContainer.addView(dayHolder.itemView)

            dayViewHolders.add(dayHolder)
        }

        // LiveData passes its latest value to a new active observer, so the current selection is
        // applied to the holders just created.
        observeSelectedBroadcastDays()
    }

    private fun updateBroadcastAdapter(broadcasts: List<Broadcast>) {
        // In highlight mode, broadcast updates are ignored so that the highlight list stays on
        // screen.
        if (!onDemandViewModel.isModeHighlight()) {
            val adapter = BroadcastsAdapter(broadcasts) { id, programKey, broadcastDay, dimmed ->
                Timber.d("BROADCAST CLICKED $programKey $broadcastDay")
                // Clicks on dimmed items (future or not on demand) do nothing.
                if (!dimmed) {
                    // broadcastDay must be non-null for a non-dimmed item, or this throws.
                    playerViewModel.playOnDemandStream(programKey, broadcastDay!!)
                    // Marks the clicked broadcast so the rebuilt list shows it as playing.
                    setSelectedBroadcast(id, false)

                    oe3OewaTracker.trackCategory(
                        OewaPath.Builder()
                            .category(OewaPath.Categories.onDemand())
                            .action(OewaPath.Actions.sevenDaysSelectBroadcast(programKey))
                            .build()
                    )

                    findNavController().navigate(R.id.live_dest)
                }
            }

            // Passing false keeps the existing item views for recycling by the new adapter instead
            // of removing them first.
            binding.recyclerView.swapAdapter(adapter, false)
        }
    }

    private fun updateHighlightAdapter(highlights: List<Highlight>) {
        // Highlights are shown only in highlight mode; otherwise the broadcast list keeps the
        // screen.
        if (onDemandViewModel.isModeHighlight()) {
            val adapter =
                HighlightsAdapter(highlights) { programKey: String, broadcastDay: Int, highlightId: Int ->
                    Timber.d("BROADCAST CLICKED $programKey $broadcastDay")
                    playerViewModel.playOnDemandStream(programKey, broadcastDay, highlightId)
                    // A highlight has no broadcast id here, so 0 is passed, with preferLive set to
                    // true.
                    setSelectedBroadcast(0, true)
                    oe3OewaTracker.trackCategory(
                        OewaPath.Builder()
                            .category(OewaPath.Categories.onDemand())
                            .action(OewaPath.Actions.sevenDaysSelectFeatured(programKey))
                            .build()
                    )

                    findNavController().navigate(R.id.live_dest)
                }
            binding.recyclerView.swapAdapter(adapter, false)
        }
    }

    private fun showLoading() {
        // Set both by data loading and by the user's pull; SUCCESS and ERROR of either stream
        // reset it.
        binding.swipeRefresh.isRefreshing = true
    }

    private fun hideLoading() {
        binding.swipeRefresh.isRefreshing = false
    }

    /**
     * Records the playing broadcast in the view model, then rebuilds the broadcast list from its
     * current value. For example, setSelectedBroadcast(42, false) stores 42 and then rebuilds the
     * adapter. Nothing is rebuilt if no list has loaded yet or if highlight mode is on.
     */
    private fun setSelectedBroadcast(broadcastId: Int?, preferLive: Boolean) {
        onDemandViewModel.setPlayingBroadcast(broadcastId, preferLive)
        onDemandViewModel.broadcasts.value?.let {
            updateBroadcastAdapter(it)
        }
    }
}
