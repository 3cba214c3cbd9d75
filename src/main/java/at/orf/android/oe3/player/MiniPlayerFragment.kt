/*
 * Drives a compact player bar that mirrors the shared PlayerViewModel and forwards taps to it. The
 * view binding is created in onCreateView and released in onDestroyView. onViewCreated then
 * fetches the view model and subscribes to four LiveData streams: playback state, player mode,
 * current song and player time. Each stream is bound to viewLifecycleOwner, so callbacks stop once
 * the view is gone. Button taps first record a tracking path, then call the view model. Progress
 * is computed from the player time against the start and end of the current song's broadcast.
 */
package at.orf.android.oe3.player

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.FragmentMiniPlayerBinding
import at.orf.android.oe3.oewa.OE3OewaTracker
import at.orf.android.oe3.oewa.OewaPath
import at.orf.android.orfaudioplayer.KEY_BUNDLE_CURRENT_SONG
import at.orf.android.orfaudioplayer.PlayerMode
import at.orf.android.orfaudioplayer.viewmodel.PlayerViewModel

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

import timber.log.Timber

class MiniPlayerFragment : Fragment() {

    private var _binding: FragmentMiniPlayerBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    /**
     * Assigned only in onViewCreated, so any access before that point throws an
     * uninitialized-property exception.
     */
    lateinit var viewModel: PlayerViewModel

    /**
     * Resolved lazily by Koin the first time a tracked button is pressed.
     */
    private val oe3OewaTracker : OE3OewaTracker by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMiniPlayerBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the listeners and observers below, because all of them read viewModel.
        viewModel = getViewModel()

        initClickListener()

        observePlayerState()
        observePlayerMode()
        observeCurrentSong()
        observeCurrentPlayerTime()

        Timber.d("PlayerFragment CurrentBroadcast: ${viewModel.nowPlaying.value?.getString(KEY_BUNDLE_CURRENT_SONG)}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed view hierarchy from being retained; any later
        // access to binding throws.
        _binding = null
    }

    private fun initClickListener() {

        binding.miniPlayerRoot.setOnClickListener {
            findNavController().navigate(R.id.live_dest)
        }

        binding.playButton.setOnClickListener {
            // The tracking path is built and sent before the play/pause command, so each tap is
            // recorded.
            oe3OewaTracker.trackCategory(OewaPath
                .Builder()
                .category(OewaPath.Categories.playerBar())
                .action(OewaPath.Actions.playPause())
                .build())

            viewModel.playPauseButtonPressed()
        }

        binding.mpLiveButton.setOnClickListener {
            oe3OewaTracker.trackCategory(OewaPath
                .Builder()
                .category(OewaPath.Categories.playerBar())
                .action(OewaPath.Actions.live())
                .build())

            viewModel.playLiveStream()
        }
    }

    private fun observePlayerState() {
        viewModel.playerState.observe(viewLifecycleOwner)  { stateCompat ->
            stateCompat?.let {
                // The name is used only for the debug log; the button receives the raw state
                // object.
                val playerState = when (stateCompat.getState()) {
                    PlaybackStateCompat.STATE_NONE -> "STATE_NONE"
                    PlaybackStateCompat.STATE_STOPPED -> "STATE_STOPPED"
                    PlaybackStateCompat.STATE_PAUSED -> "STATE_PAUSED"
                    PlaybackStateCompat.STATE_PLAYING -> "STATE_PLAYING"
                    PlaybackStateCompat.STATE_FAST_FORWARDING -> "STATE_FAST_FORWARDING"
                    PlaybackStateCompat.STATE_REWINDING -> "STATE_REWINDING"
                    PlaybackStateCompat.STATE_BUFFERING -> "STATE_BUFFERING"
                    PlaybackStateCompat.STATE_ERROR -> "STATE_ERROR"
                    else -> "UNKNOWN_STATE"
                }

                Timber.d("PlayerFragment playerState: $playerState")

                binding.playButton.updatePlayerState(stateCompat)
            }
        }
    }

    private fun observePlayerMode() {
        viewModel.currentPlayerMode.observe(viewLifecycleOwner) {
            it?.let { mode ->
                binding.playButton.updatePlayerMode(mode)
                // LIVE hides the live button and shows the live title instead; ON_DEMAND and
                // PODCAST do the reverse so the user can jump back to live.
                when (mode) {
                    PlayerMode.LIVE -> {
                        binding.mpLiveButton.visibility = View.GONE
                        binding.mpTitleLive.visibility = View.VISIBLE
                    }
                    PlayerMode.ON_DEMAND,
                    PlayerMode.PODCAST -> {
                        binding.mpLiveButton.visibility = View.VISIBLE
                        binding.mpTitleLive.visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun observeCurrentSong() {
        viewModel.currentSong.observe(viewLifecycleOwner) {

            // This block runs only for a non-null, non-empty title; otherwise the broadcast title
            // keeps its previous text and visibility.
            it?.broadcast?.title?.let { v ->
                if(v.isNotEmpty()) {
                    var text = it?.broadcast?.title ?: ""
                    // The mode is read once, when the song arrives, so a later mode change does
                    // not rebuild this text until the next song update.
                    when(viewModel.currentPlayerMode.value) {
                        PlayerMode.LIVE -> text += " • "
                        PlayerMode.ON_DEMAND -> {
                            val dateTimeFormatter = DateTimeFormat.forPattern("yyyyMMdd")
                            // broadcastDay is matched as its yyyyMMdd string; "0" means no day is
                            // known, so no date suffix is appended. Any other value is parsed and
                            // rendered as dd.MM. after a bullet.
                            val broadcastDateString = it?.broadcast?.broadcastDay.toString()
                            if (broadcastDateString != "0") {
                                val broadcastDate = dateTimeFormatter.parseDateTime(broadcastDateString)
                                text += (" • " + broadcastDate.toString("dd.MM."))
                            }

                        }
                        else -> {

                        }
                    }

                    binding.mpBroadcastTitle.text = text
                    binding.mpBroadcastTitle.visibility = View.VISIBLE
                }
            }

            // The interpreter line is hidden when the value is null or empty.
            if (!it?.interpreter.isNullOrEmpty()) {
                binding.interpret.visibility = View.VISIBLE
                binding.interpret.text = it?.interpreter
            } else {
                binding.interpret.visibility = View.GONE
            }

            // This runs even for a null song, which clears the title.
            binding.title.text = it?.title

            // Cover Image Logic
            val factory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
            // Glide.with(this) ties the request to the fragment lifecycle; the fallback cover
            // shows while the image loads and then cross-fades to the result.
            Glide.with(this)
                .load(it?.itemImageUrl)
                .centerCrop()
                .placeholder(R.drawable.player_cover_fallback)
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(binding.cover)

        }
    }

    private fun observeCurrentPlayerTime() {
        viewModel.currentPlayerTime.observe(viewLifecycleOwner) {
            updateProgressBar(it)
        }
    }

    private fun updateProgressBar(playerTimeStamp: DateTime?) {
        val currentSong = viewModel.currentSong.value
        val broadcastStart = currentSong?.broadcast?.startISO?.millis
        val broadcastEnd = currentSong?.broadcast?.endISO?.millis
        // No update happens unless the timestamp and both broadcast bounds are present, so the bar
        // keeps its last value.
        if (playerTimeStamp != null &&
            broadcastStart != null &&
            broadcastEnd != null
        ) {
            val totalBroadcastTime = broadcastEnd - broadcastStart
            // This guards the division below against zero-length or reversed broadcast windows.
            if (totalBroadcastTime > 0) {
                val passedBroadcastTime = playerTimeStamp.millis - broadcastStart
                // For example, with start 0, end 3,600,000 ms and a timestamp of 900,000 ms, the
                // result is 900,000 / 3,600,000 × 100 = 25. A timestamp outside the window yields
                // a value below 0 or above 100.
                val progressInPercent = passedBroadcastTime.div(totalBroadcastTime.toDouble()) * 100
                binding.progressBar.progress = progressInPercent.toInt()
            }
        }
    }
}
