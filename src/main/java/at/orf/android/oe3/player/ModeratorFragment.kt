/*
 * Shows the current live broadcast's title and moderator, and switches one image slot between the
 * moderator photo and an active promo. The view model's live broadcast and promo data are observed
 * and fed into setData and setPromo. A successful promo load also calls refreshLive, so the
 * one-minute promo refresh also refreshes the broadcasts. A second timer flips the shared
 * showModerator flag at the configured promotion interval to choose which image to show. Both
 * timers run on background daemon threads between onResume and onPause, so every image change goes
 * through setModeratorImage, which posts its work to the UI thread.
 */
package at.orf.android.oe3.player

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import at.orf.android.oe3.databinding.FragmentModeratorBinding
import at.orf.android.oe3.oewa.OE3OewaTracker
import at.orf.android.oe3.oewa.OewaPath
import at.orf.android.oe3.util.networkError
import at.orf.android.orfaudioplayer.api.Status
import at.orf.android.orfaudioplayer.getBroadcastByTime
import at.orf.android.orfaudioplayer.model.Broadcast
import at.orf.android.orfaudioplayer.model.Promo
import at.orf.android.orfaudioplayer.repository.ConfigRepository
import at.orf.android.orfaudioplayer.viewmodel.ModeratorViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.timer
import org.joda.time.DateTime
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import timber.log.Timber

private const val LIVE_TIMER_THREAD = "MODERATOR_LIVE_TIMER_THREAD"
private const val MODERATOR_SWITCH_TIMER_THREAD = "MODERATOR_SWITCH_TIMER_THREAD"
/**
 * 60000 ms, so the promo, and through its observer the live broadcasts, are refreshed once a
 * minute.
 */
private const val LIVE_CALL_TIMER_PERIOD: Long = 60000

class ModeratorFragment : Fragment() {

    private val moderatorViewModel: ModeratorViewModel by viewModel<ModeratorViewModel>()
    private val rabUrl: String by inject(named("storyEndpoint"))
    private val oe3OewaTracker by inject<OE3OewaTracker>()
    private val configRepository by inject<ConfigRepository>()

    private var _binding: FragmentModeratorBinding? = null
    /**
     * Throws a NullPointerException if read while _binding is null.
     */
    private val binding get() = _binding!!

    private var liveCallTimer: Timer? = null
    private var currentBroadcast: Broadcast? = null
    /**
     * Written by the switch timer's thread and read by setData and setPromo; it starts false, so
     * an active promo takes the slot until the first tick.
     */
    private var showModerator = false
    private var moderatorSwitchTimer: Timer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentModeratorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLiveBroadcast()
        observePromo()
    }

    override fun onResume() {
        super.onResume()
        startLiveCallTimer()
        startModeratorSwitchTimer()
    }

    override fun onPause() {
        super.onPause()
        cancelLiveCallTimer()
        cancelModeratorSwitchTimer()
    }

    private fun observeLiveBroadcast() {
        moderatorViewModel.liveBroadcasts.observe(viewLifecycleOwner) { result ->
            result?.let {
                when (it.status) {
                    // The body may be null, and setData then does nothing.
                    Status.SUCCESS -> setData(it.data?.body())
                    Status.LOADING -> Unit
                    Status.ERROR -> networkError()
                }
            }
        }
    }

    private fun observePromo() {
        moderatorViewModel.promo.observe(viewLifecycleOwner) { result ->
            result?.let {
                when (it.status) {
                    Status.SUCCESS -> it.data?.let { promo ->
                        setPromo(promo)
                        // The broadcasts are reloaded only after a promo arrives, so setData reads
                        // the newest promo when it picks an image.
                        moderatorViewModel.refreshLive()
                    }
                    Status.LOADING -> Unit
                    Status.ERROR -> networkError()
                }
            }
        }
    }

    private fun startLiveCallTimer() {
        // The null check stops repeated onResume calls from starting a second timer;
        // cancelLiveCallTimer resets the field so the next resume starts a new one.
        if (liveCallTimer == null) {
            liveCallTimer = Timer(LIVE_TIMER_THREAD, true).also {
                // With no initial delay, the promo refresh runs at once on each resume and then
                // every 60 s.
                it.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        moderatorViewModel.refreshPromo()
                    }
                }, 0, LIVE_CALL_TIMER_PERIOD)
            }
        }
    }

    private fun cancelLiveCallTimer() {
        liveCallTimer?.cancel()
        liveCallTimer = null
    }

    private fun startModeratorSwitchTimer() {
        if (moderatorSwitchTimer == null) {
            // The config value is read as seconds, so 10 gives 10000 ms; Timer.scheduleAtFixedRate
            // throws IllegalArgumentException if this period is not positive.
            val interval = configRepository.getPlayerPromotionInterval() * 1000L
            Timber.d("interval: $interval")
            moderatorSwitchTimer = Timer(MODERATOR_SWITCH_TIMER_THREAD, true).also {
                it.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        // Each tick flips the phase; with an active promo and a 10 s interval, the
                        // moderator shows at 10 s, the promo at 20 s and the moderator again at 30
                        // s.
                        showModerator = !showModerator
                        val promo = moderatorViewModel.promo.value?.data
                        // With no promo or an inactive one, every tick shows the moderator,
                        // whatever the flag says.
                        if (promo?.active != true || showModerator) {
                            // Uses the first image with category "imgmod" and its last version; a
                            // null anywhere in the chain gives Glide a null URL.
                            val path = currentBroadcast?.images
                                ?.firstOrNull { image -> image.category == "imgmod" }
                                ?.versions?.lastOrNull()?.path
                            setModeratorImage(path)
                        } else {
                            setModeratorImage(promo.image?.src, promo.url)
                        }
                    }
                }, interval, interval)
            }
        }
    }

    private fun cancelModeratorSwitchTimer() {
        moderatorSwitchTimer?.cancel()
        moderatorSwitchTimer = null
    }

    private fun setData(liveBroadcasts: List<Broadcast>?) {
        liveBroadcasts?.let {
            val now = DateTime.now()
            // The result may be null, and the moderator text is then cleared while the title keeps
            // its earlier value.
            currentBroadcast = it.getBroadcastByTime(now)

            // The title is only set and shown here, never hidden, so an empty title leaves the
            // previous one on screen.
            if (currentBroadcast?.title?.isNotEmpty() == true) {
                binding.broadcastTitle.text = currentBroadcast?.title
                binding.broadcastTitle.visibility = View.VISIBLE
            }

            binding.broadcastModerator.text = currentBroadcast?.moderator

            val promo = moderatorViewModel.promo.value?.data
            // Uses the same test as the switch timer, so a broadcast refresh does not overwrite a
            // promo that is currently shown.
            if (promo?.active != true || showModerator) {
                val path = currentBroadcast?.images
                    ?.firstOrNull { image -> image.category == "imgmod" }
                    ?.versions?.lastOrNull()?.path
                setModeratorImage(path)
            }
        }
    }

    private fun setPromo(promo: Promo) {
        // The promo is drawn only when it is active and the flag is in its promo phase.
        if (promo.active && !showModerator) {
            setModeratorImage(promo.image?.src, promo.url)
        }
    }

    private fun setModeratorImage(url: String?, promoLink: String? = null) {
        // The timers call this method off the main thread; if the fragment has no activity,
        // nothing is drawn.
        activity?.runOnUiThread {
            // A null promoLink means moderator mode.
            if (promoLink == null) {
                // Replaces any earlier promo listener with a no-op, so tapping the moderator photo
                // does nothing.
                binding.moderatorImage.setOnClickListener {}
                currentBroadcast?.moderator?.let { moderator ->
                    binding.moderatorInfoButton.visibility = View.VISIBLE
                    binding.moderatorInfoButton.setOnClickListener {
                        // Builds a story slug: it lowercases, strips whitespace and writes umlauts
                        // as two letters, so "Ab Cö" becomes "abcoe".
                        val name = moderator.lowercase()
                            .replace("\\s".toRegex(), "")
                            .replace("ö", "oe")
                            .replace("ä", "ae")
                            .replace("ü", "ue")

                        // The endpoint and path are joined directly, with no separator added
                        // between them.
                        openUrl(rabUrl + "GetStory?storyUrl=https://oe3.orf.at/m/programm/stories/" + name)
                        oe3OewaTracker.trackCategory(
                            OewaPath.Builder()
                                .category(OewaPath.Categories.moderatorInfo()).build()
                        )
                    }
                }
            } else {
                // In promo mode, the info button is hidden and the image itself opens the promo
                // link.
                binding.moderatorInfoButton.visibility = View.GONE
                binding.moderatorImage.setOnClickListener {
                    openUrl(promoLink)
                    oe3OewaTracker.trackCategory(
                        OewaPath.Builder()
                            .category(OewaPath.Categories.promo()).build()
                    )
                }
            }

            // With cross-fade enabled, the old image fades out while the new one fades in.
            val factory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()

            // Glide.with(this) ties the request to the fragment's lifecycle.
            Glide.with(this)
                .load(url)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(binding.moderatorImage)
        }
    }

    private fun openUrl(link: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.d("Invalid Link")
        }
    }
}
