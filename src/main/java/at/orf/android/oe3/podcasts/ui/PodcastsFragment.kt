/*
 * Shows the podcast list in a two-column grid, optionally with an ad, and opens a podcast's detail
 * screen on tap. Swipe-to-refresh asks the view model to reload. The podcasts observer drives the
 * refresh spinner and rebuilds the adapter. The ad observer stores the latest ad in a shared field
 * and rebuilds only once a list is loaded. Both observers go through updateAdapter with the
 * current list and ad, so whichever arrives last produces the combined grid.
 */
package at.orf.android.oe3.podcasts.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import at.orf.android.oe3.R
import at.orf.android.oe3.ad.AdViewModel
import at.orf.android.oe3.databinding.FragmentPodcastsBinding
import at.orf.android.oe3.util.networkError
import at.orf.android.orfaudioplayer.api.Status
import at.orf.android.orfaudioplayer.model.Podcast
import at.orf.orfads.AdResponse
import at.orf.sport.fussball.ad.OrfAdParameter
import com.google.gson.Gson
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named

class PodcastsFragment : Fragment() {

    private val podcastsViewModel: PodcastsViewModel by viewModel()
    private val adViewModel: AdViewModel by viewModel()
    private val gson: Gson by inject(named("gson"))

    private lateinit var binding: FragmentPodcastsBinding
    /**
     * Latest successfully loaded ad, shared by both observers so that a list update keeps showing
     * it. Null means there is no ad: none has loaded yet, it was reset for a new view, or the user
     * closed it.
     */
    private var adResponse: AdResponse? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPodcastsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each view gets its own ad: the previous view's ad stays in that view.
        adResponse = null

        initSwipeToRefresh()
        observePodcasts()

        observeAds()
    }

    private fun initSwipeToRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            podcastsViewModel.refreshPodcasts()
        }
    }

    private fun observeAds() {
        // Without an attached activity no ad parameters can be built, so no ad is requested for
        // this view.
        adViewModel.loadAd(4596908, OrfAdParameter(activity ?: return, gson).apply {
            sitepage = "oe3-orf-at-podcast"
        }).observe(viewLifecycleOwner, {
            if (it?.status == Status.SUCCESS) {
                // An ad that arrives before the podcast list is kept for it, and an ad arriving
                // later rebuilds the whole adapter with the current list.
                adResponse = it.data
                updateAdapter(podcastsViewModel.podcasts.value?.data?.payload ?: return@observe, it.data)
            }
        })
    }

    private fun observePodcasts() {
        podcastsViewModel.podcasts.observe(viewLifecycleOwner, {
            when (it?.status) {
                Status.SUCCESS -> {
                    hideLoading()
                    it.data?.let { podcasts ->
                        updateAdapter(podcasts.payload, adResponse)
                    }
                }
                Status.LOADING -> {
                    showLoading()
                }
                Status.ERROR -> {
                    it.e?.printStackTrace()
                    hideLoading()
                    networkError()
                }
                null -> {}
            }
        })
    }

    private fun updateAdapter(podcasts: List<Podcast>, adResponse: AdResponse?) {
        val layoutManager = GridLayoutManager(activity, 2)
        val adapter = PodcastsAdapter(
            binding.recyclerView, adResponse, podcasts,
            clickCallback = { id, title ->
                findNavController().navigate(
                    PodcastsFragmentDirections.actionPodcastsDestToPodcastsDetailDest(id!!, title)
                )
            }, closeAdClick = {
                this.adResponse = null
                updateAdapter(podcasts, null)
            })

        // Spans count against the grid's two columns: a podcast takes one cell, while an ad or any
        // other item type takes a full row. So an ad followed by four podcasts fills three rows.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (adapter.getItemViewType(position)) {
                    R.layout.item_parallax_ad -> 2
                    R.layout.item_podcast -> 1
                    else -> 2
                }
            }
        }

        binding.recyclerView.layoutManager = layoutManager
        // Passing false keeps the current item views for reuse by the new adapter instead of
        // removing and recycling them first.
        binding.recyclerView.swapAdapter(adapter, false)
    }

    private fun showLoading() {
        binding.swipeRefresh.isRefreshing = true
    }

    private fun hideLoading() {
        binding.swipeRefresh.isRefreshing = false
    }
}
