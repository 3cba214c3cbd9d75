/*
 * Shows one podcast's details: it loads the podcast by the podcastId from the navigation arguments
 * into PodcastDetailViewModel and watches the result to drive the swipe-refresh spinner, the
 * episode list and the menu actions. Two PlayerViewModel observers, one for the current song and
 * one for the playback state, push the playing episode title and a pause flag into the detail view
 * model and then redraw the list; playback counts as podcast playback only in PlayerMode.PODCAST.
 * Tapping an episode gets a start offset from the detail view model, passes the episode and offset
 * to the player and sends a tracking event. The menu copies or shares the feed URL, or opens the
 * spotify URL. The binding exists only between onCreateView and onDestroyView.
 */
package at.orf.android.oe3.podcasts.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.FragmentPodcastDetailBinding
import at.orf.android.oe3.oewa.OE3OewaTracker
import at.orf.android.oe3.oewa.OewaPath
import at.orf.android.oe3.util.networkError
import at.orf.android.orfaudioplayer.PlayerMode
import at.orf.android.orfaudioplayer.api.Status
import at.orf.android.orfaudioplayer.model.Podcast
import at.orf.android.orfaudioplayer.model.PodcastEpisode
import at.orf.android.orfaudioplayer.viewmodel.PlayerViewModel

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PodcastDetailFragment : Fragment() {

    private val podcastDetailViewModel: PodcastDetailViewModel by viewModel()
    private val oewaTracker: OE3OewaTracker by inject()

    /**
     * Assigned in onViewCreated before any observer is registered, and every observer reads it, so
     * touching it earlier throws.
     */
    private lateinit var playerViewModel: PlayerViewModel
    /**
     * Holds the menu that onCreateOptionsMenu receives, so that updateUi can hide items; it stays
     * null until then.
     */
    private var menu: Menu? = null

    private var _binding: FragmentPodcastDetailBinding? = null
    /**
     * Throws if it is read before onCreateView or after onDestroyView, because _binding is null
     * then.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked.
        setHasOptionsMenu(true)
        // Inflate the layout for this fragment
        _binding = FragmentPodcastDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        playerViewModel = getViewModel()

        // The refresh listener and the first request come before the observers, so a cached or
        // loading value is delivered as soon as observation starts.
        initSwipeToRefresh()
        loadPodcastDetail()
        observePodcastDetail()
        observeCurrentSong()
        observePlayerState()
    }

    private fun loadPodcastDetail() {
        // With no arguments nothing is requested, so the spinner never turns on.
        arguments?.let {
            val args = PodcastDetailFragmentArgs.fromBundle(it)
            podcastDetailViewModel.refreshPodcasts(args.podcastId)
        }
    }

    private fun initSwipeToRefresh() {
        // Pull-to-refresh repeats the same request with the podcastId from the arguments.
        binding.swipeRefresh.setOnRefreshListener { loadPodcastDetail() }
    }

    private fun observePodcastDetail() {
        podcastDetailViewModel.podcast.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            when (it.status) {
                Status.SUCCESS -> {
                    hideLoading()
                    // A success with a null payload only stops the spinner and leaves the list and
                    // menu as they were.
                    it.data?.payload?.let { data ->
                        updateUi(data)
                    }
                }
                Status.LOADING -> showLoading()
                Status.ERROR -> {
                    hideLoading()
                    networkError()
                }
            }
        }
    }

    private fun observeCurrentSong() {
        playerViewModel.currentSong.observe(viewLifecycleOwner) {
            // Song changes outside podcast mode are ignored, so the detail view model keeps the
            // last podcast episode title it was given.
            if (playerViewModel.currentPlayerMode.value == PlayerMode.PODCAST) {
                podcastDetailViewModel.setPlayingEpisode(it?.title)
                // The adapter is null until the first successful load, and then this does nothing.
                binding.recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun observePlayerState() {
        // wait for changes and update
        playerViewModel.playerState.observe(viewLifecycleOwner) {
            // Paused unless the state is PLAYING or BUFFERING in podcast mode; for example,
            // PLAYING while in another mode still gives paused = true.
            val paused =
                !(it.state == PlaybackStateCompat.STATE_PLAYING || it.state == PlaybackStateCompat.STATE_BUFFERING) || playerViewModel.currentPlayerMode.value != PlayerMode.PODCAST
            podcastDetailViewModel.toggleEpisodePause(paused)
            binding.recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private fun updateUi(podcastDetail: Podcast) {

        // A podcast with a null episode list returns here, so neither the menu nor the list
        // changes.
        val episodes = podcastDetail.episodes ?: return

        // This writes to menu, which onCreateOptionsMenu assigns; a podcast result arriving before
        // the menu is created is applied there.
        if (podcastDetail.urls?.feed.isNullOrEmpty()) {
            menu?.findItem(R.id.action_copy_xml)?.isVisible = false
            menu?.findItem(R.id.action_share)?.isVisible = false
        }
        if (podcastDetail.urls?.spotify.isNullOrEmpty()) {
            menu?.findItem(R.id.action_open_spotify)?.isVisible = false
        }

        // isPlaying is true when the player is PLAYING or BUFFERING, and false when no state has been
        // posted yet.
        podcastDetailViewModel.setCurrentEpisode(
            isPlaying = playerViewModel.playerState.value?.let { it.state == PlaybackStateCompat.STATE_PLAYING || it.state == PlaybackStateCompat.STATE_BUFFERING }
                ?: false,
            isPodcastMode = playerViewModel.currentPlayerMode.value == PlayerMode.PODCAST
        )
        updateAdapter(episodes)

    }

    private fun updateAdapter(episodes: List<PodcastEpisode>) {
        // The podcast for the adapter is read again from the LiveData's current value, while the
        // episodes come from the argument; if that value has no payload, no adapter is built.
        podcastDetailViewModel.podcast.value?.data?.payload?.let { podcastDetails ->
            val adapter = PodcastDetailAdapter(
                podcastDetails, arguments?.let {
                    // The optional info string from the navigation arguments; it is null when the
                    // arguments are missing.
                    PodcastDetailFragmentArgs.fromBundle(it).info
                }, episodes
            ) {
                // The offset comes from checkAndSetCurrentEpisode and is where playback of the
                // tapped episode starts.
                val offset = podcastDetailViewModel.checkAndSetCurrentEpisode(it)
                playerViewModel.playPodcastEpisode(it, offset)
                oewaTracker.trackCategory(
                    OewaPath.Builder()
                        .action(OewaPath.Categories.podcastEpisodes())
                        .action(OewaPath.Actions.selectEpisode())
                        .build()
                )
            }
            // Each load builds a new adapter; passing false keeps the current item views instead
            // of recycling them all first.
            binding.recyclerView.swapAdapter(adapter, false)
        }
    }

    private fun showLoading() {
        binding.swipeRefresh.isRefreshing = true
    }

    private fun hideLoading() {
        binding.swipeRefresh.isRefreshing = false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.menu_podcast_detail, menu)
        super.onCreateOptionsMenu(menu, inflater)
        // Visibility is set in both directions here, shown when the URL is non-empty, whereas
        // updateUi only hides items.
        podcastDetailViewModel.podcast.value?.data?.payload?.let { podcast ->
            menu.findItem(R.id.action_copy_xml).isVisible = !podcast.urls?.feed.isNullOrEmpty()
            menu.findItem(R.id.action_share).isVisible = !podcast.urls?.feed.isNullOrEmpty()
            menu.findItem(R.id.action_open_spotify).isVisible = !podcast.urls?.spotify.isNullOrEmpty()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // With no loaded payload, every action below does nothing.
        val podcastInfo = podcastDetailViewModel.podcast.value?.data?.payload
        when (item.itemId) {
            R.id.action_copy_xml -> {
                context?.let { c ->
                    podcastInfo?.urls?.feed?.let {
                        val clip =
                            ContextCompat.getSystemService(c, ClipboardManager::class.java) as ClipboardManager
                        clip.setPrimaryClip(ClipData.newPlainText("FeedXML", it))
                        Toast.makeText(c, R.string.podcast_url_copied, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            R.id.action_open_spotify -> {
                podcastInfo?.urls?.spotify?.let {
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                    // Ask for the link to be opened in a new window
                    val bundle = Bundle()
                    // The flag travels as a boolean extra named "new_window" on the VIEW intent.
                    bundle.putBoolean("new_window", true)
                    i.putExtras(bundle)
                    context?.startActivity(i)
                }
            }
            R.id.action_share -> {
                podcastInfo?.urls?.feed?.let {
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        // The shared text is the podcast title, a station label, a blank line and
                        // then the feed URL.
                        putExtra(Intent.EXTRA_TEXT, "${podcastInfo.title} | Hitradio Ö3\n\n$it")
                        putExtra(Intent.EXTRA_SUBJECT, "Hitradio Ö3 Podcast")
                        type = "text/plain"
                    }

                    // The chooser lets the user pick the target app each time instead of using a
                    // default.
                    val shareIntent = Intent.createChooser(sendIntent, getString(R.string.info_button_share))
                    startActivity(shareIntent)
                }
            }
        }

        // Handled items still return whatever the superclass returns.
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is released to stop it holding views
        // that have been destroyed.
        _binding = null
    }

}
