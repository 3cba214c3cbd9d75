/*
 * Shows the stories list in a swipe-to-refresh RecyclerView and adds a single ad to it once the
 * stories have loaded. onCreateView inflates the binding, and onViewCreated connects LiveData from
 * StoriesViewModel to StoryAdapter. refreshState controls both the refresh spinner and when the ad
 * loads. The adapter holds the shared state: story lists arrive through submitList and the ad
 * through setAd, which is cleared when the ad is closed or the list is refreshed.
 */
package at.orf.android.oe3.stories.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import at.orf.android.oe3.ad.AdViewModel
import at.orf.android.oe3.databinding.FragmentStoriesBinding
import at.orf.android.orfaudioplayer.api.Status
import at.orf.android.orfaudioplayer.model.NetworkState
import at.orf.android.orfaudioplayer.viewmodel.StoriesViewModel
import at.orf.sport.fussball.ad.OrfAdParameter
import com.google.gson.Gson
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named

class StoryFragment : Fragment() {

    private lateinit var storyAdapter: StoryAdapter

    private var _binding: FragmentStoriesBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val binding get() = _binding!!

    private val viewModel: StoriesViewModel by viewModel()
    private val adViewModel: AdViewModel by viewModel()
    private val gson: Gson by inject(named("gson"))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentStoriesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observers can be registered before the adapter exists because LiveData delivers
        // values only once the view lifecycle has started, and initRecyclerView has run by then.
        observeStories()
        initRecyclerView()
        initSwipeToRefresh()
        loadAdsWhenListReady()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding lets the view hierarchy be freed while the fragment instance lives
        // on.
        _binding = null
    }

    private fun initRecyclerView() {
        storyAdapter = StoryAdapter(binding.recyclerView, retryCallback = { viewModel.retry() }, closeAdCallback = { closeAd() })
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = storyAdapter
    }

    private fun closeAd() {
        storyAdapter.setAd(null)
    }

    private fun loadAdsWhenListReady() {
        viewModel.refreshState.observe(viewLifecycleOwner) {
            if (it == NetworkState.LOADED)
                observeAds()
        }
    }

    private fun initSwipeToRefresh() {
        viewModel.refreshState.observe(viewLifecycleOwner) {
            binding.swipeRefresh.isRefreshing = it == NetworkState.LOADING
        }
        binding.swipeRefresh.setOnRefreshListener {
            // Clears the ad first. A new one is requested when refreshState reports LOADED again.
            storyAdapter.setAd(null)
            viewModel.refresh()
        }
    }

    private fun observeAds() {
        activity?.let {
            val adParameters = OrfAdParameter(it, gson).apply {
                sitepage = "oe3-orf-at-stories"
            }
            adViewModel.loadAd(4598689, adParameters).observe(viewLifecycleOwner) {
                // Only a successful result replaces the ad. Any other status leaves the current
                // one in place.
                if (it?.status == Status.SUCCESS)
                    storyAdapter.setAd(it.data)
            }
        }
    }

    private fun observeStories() {
        viewModel.stories.observe(viewLifecycleOwner) { newStories ->
            newStories?.let {
                storyAdapter.submitList(it)
            }
        }
    }
}
