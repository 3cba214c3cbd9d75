/*
 * Shows the audio player screen and connects its buttons, seek bar, item list and alarm indicator
 * to a shared PlayerViewModel and an AlarmViewModel. onViewCreated obtains both view models first,
 * then registers click handlers and LiveData observers. The observers update the views whenever
 * the player state, mode, current song, playback time or alarm setting changes. initSeekBar maps
 * the current broadcast onto a range that starts at zero. It stores the broadcast's start and end
 * in startMillis and endMillis, which updateProgressBar and the drag handler read later.
 * seekingInProgress is shared between the drag handler, the time observer and the mode observer,
 * and it keeps playback updates from moving the thumb while the user is dragging it.
 */
package at.orf.android.oe3.player

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.R
import at.orf.android.oe3.alarm.ui.AlarmViewModel
import at.orf.android.oe3.databinding.FragmentPlayerBinding
import at.orf.android.oe3.oewa.OE3OewaTracker
import at.orf.android.oe3.oewa.OewaPath
import at.orf.android.oe3.oewa.OewaPath.Actions
import at.orf.android.oe3.oewa.OewaPath.Categories
import at.orf.android.oe3.player.ui.PlayerItemAdapter
import at.orf.android.orfaudioplayer.getNearestPreviousBroadcastItem
import at.orf.android.orfaudioplayer.KEY_BUNDLE_CURRENT_SONG
import at.orf.android.orfaudioplayer.PlayerMode
import at.orf.android.orfaudioplayer.model.BroadcastItem
import at.orf.android.orfaudioplayer.model.CurrentSong
import at.orf.android.orfaudioplayer.model.ItemType
import at.orf.android.orfaudioplayer.seekbar.IndicatorSeekBar
import at.orf.android.orfaudioplayer.seekbar.OnSeekChangeListener
import at.orf.android.orfaudioplayer.seekbar.SeekParams
import at.orf.android.orfaudioplayer.viewmodel.PlayerViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import org.joda.time.DateTime
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import timber.log.Timber

/**
 * 120000 ms is two minutes; a seek target later than now minus this value is treated as live.
 */
private const val LIVE_OFFSET = 120000L

class PlayerFragment : Fragment() {

    private lateinit var binding: FragmentPlayerBinding
    private lateinit var viewModel: PlayerViewModel
    private lateinit var alarmViewModel: AlarmViewModel
    private val oe3OewaTracker: OE3OewaTracker by inject()

    /**
     * Epoch millis of the current broadcast's start and end, written only by initSeekBar when a
     * broadcast is present; until then they stay 0.
     */
    private var startMillis: Long = 0L
    private var endMillis: Long = 0L
    /**
     * True from the moment a drag on the seek bar starts until a non-live seek is issued or the
     * player mode changes; while true, updateProgressBar leaves the thumb alone.
     */
    private var seekingInProgress: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models must be assigned before the observers and listeners below, because each
        // of them dereferences the lateinit fields.
        viewModel = getViewModel()
        alarmViewModel = getViewModel()
        initClickListener()
        observePlayerState()
        observePlayerMode()
        observeCurrentSong()
        observeCurrentPlayerTime()
        observeAlarm()

        initAlarmIndicatorClick()
        // LiveData delivers values only once the view lifecycle is started, which happens after
        // this method returns, so startMillis is already set from the current broadcast when the
        // first time update arrives.
        initSeekBar()
        Timber.d("PlayerFragment CurrentBroadcast: ${viewModel.nowPlaying.value?.getString(KEY_BUNDLE_CURRENT_SONG)}")
    }

    private fun initAlarmIndicatorClick() {
        binding.alarmIndicator.setOnClickListener {
            findNavController().navigate(
                PlayerFragmentDirections.actionLiveDestToAlarmDest()
            )
        }
    }

    private fun initClickListener() {
        binding.playPauseButton.setOnClickListener {
            // The tracking event is sent before the playback call, so it is recorded even if that
            // call fails.
            oe3OewaTracker.trackCategory(
                OewaPath.Builder()
                    .category(Categories.player())
                    .action(Actions.playPause())
                    .build()
            )
            viewModel.playPauseButtonPressed()
        }
        binding.liveButton.setOnClickListener {
            oe3OewaTracker.trackCategory(
                OewaPath.Builder()
                    .category(Categories.player())
                    .action(Actions.live())
                    .build()
            )
            viewModel.playLiveStream()
        }

        binding.startButton.setOnClickListener {
            viewModel.playFromStart()
        }

        binding.rewindButton.setOnClickListener {
            viewModel.rewind()
        }
        binding.forwardButton.setOnClickListener {
            viewModel.forward()
        }
        binding.infoButton.setOnClickListener {
            // Navigation happens only when a song is known; a null title becomes an empty string
            // before it is uppercased.
            viewModel.currentSong.value?.let {
                findNavController().navigate(
                    PlayerFragmentDirections.actionLiveDestToInfoFragment(
                        (it.title ?: "").uppercase(),
                        it
                    )
                )
            }
        }
    }

    private fun observePlayerState() {
        viewModel.playerState.observe(viewLifecycleOwner) { ps ->
            ps?.let {
                val stateName = when (it.state) {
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
                Timber.d("PlayerFragment playerState: $stateName")

                // The log mapping above is for diagnostics only; the button receives the full
                // state object, not just the name.
                binding.playPauseButton.updatePlayerState(it)

            }
        }
    }

    private fun observePlayerMode() {
        viewModel.currentPlayerMode.observe(viewLifecycleOwner) {
            it?.let {
                // Any mode change clears a pending drag flag, so the thumb resumes following
                // playback in the new mode.
                seekingInProgress = false
                binding.playPauseButton.updatePlayerMode(it)
                when (it) {
                    // Live mode hides the timeline and the skip buttons but uses INVISIBLE for the
                    // skip buttons, so they keep their layout space.
                    PlayerMode.LIVE -> {
                        binding.moderatorFrameLayout.visibility = View.VISIBLE
                        binding.liveButton.visibility = View.GONE
                        binding.itemsFrame.visibility = View.GONE
                        binding.rewindButton.visibility = View.INVISIBLE
                        binding.forwardButton.visibility = View.INVISIBLE
                        binding.broadcastCoverTitle.visibility = View.GONE
                    }
                    PlayerMode.ON_DEMAND, PlayerMode.PODCAST -> {
                        binding.moderatorFrameLayout.visibility = View.GONE
                        binding.liveButton.visibility = View.VISIBLE
                        binding.itemsFrame.visibility = View.VISIBLE
                        binding.rewindButton.visibility = View.VISIBLE
                        binding.forwardButton.visibility = View.VISIBLE
                        binding.broadcastCoverTitle.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun observeCurrentSong() {
        viewModel.currentSong.observe(viewLifecycleOwner) {
            val broadcast = it?.broadcast
            // The mode is read once per song update, so the cover title and the list below reflect
            // the mode at the time this song arrived.
            val playerMode = viewModel.currentPlayerMode.value
            binding.infoButton.visibility =
                if (it?.item?.title.isNullOrEmpty() || playerMode == PlayerMode.PODCAST) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // A forced song change may belong to another broadcast, so the seek bar range is
            // rebuilt.
            if (it != null && it.forced) {
                initSeekBar()
            }

            binding.broadcastCoverTitle.text = when (playerMode) {
                PlayerMode.PODCAST -> getString(R.string.podcast)
                // For on-demand playback this produces the broadcast title and date, for example
                // "Morning Show · 07.03.".
                PlayerMode.ON_DEMAND -> StringBuilder().apply {
                    append(broadcast?.title)
                    append(" · ")
                    append(broadcast?.niceTimeISO?.toString("dd.MM."))
                }.toString()
                else -> ""
            }
            binding.interpret.visibility =
                if (it?.interpreter.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.interpret.text = it?.interpreter
            binding.title.text = it?.title

            val factory = DrawableCrossFadeFactory.Builder()
                .setCrossFadeEnabled(true)
                .build()
            val items: List<BroadcastItem>? = broadcast?.items
            // The item list is rebuilt only in on-demand and podcast modes; in live mode the list
            // keeps whatever adapter it had, and its frame is hidden.
            if ((playerMode == PlayerMode.ON_DEMAND ||
                        playerMode == PlayerMode.PODCAST) && items != null
            ) {
                updatePlayerItemAdapter(items)
                scrollToItem(it)
            }

            Glide.with(this).load(it?.itemImageUrl)
                .centerCrop()
                .placeholder(R.drawable.player_cover_fallback)
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(binding.image)
            // Runs after every song update because a new title can change the height of the text.
            setMaxLinesForTitle()
        }
    }

    private fun scrollToItem(currentSong: CurrentSong?) {
        currentSong?.let {
            var pos = 0
            var scrolledToItem: BroadcastItem? = null
            val items = it.broadcast?.items
            // Clears the playing flag on every item except the one whose id matches the current
            // song; if no id matches, no item is marked.
            items?.forEach { item ->
                if (item.id == currentSong.item?.id) {
                    scrolledToItem = item
                    pos = items.indexOf(item)
                    item.isPlaying = true
                } else {
                    item.isPlaying = false
                }
            }

            // Scrolling is skipped while the user is dragging or flinging the list, so a song
            // update does not pull the list away from them.
            if (binding.recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                var position = 0
                if (scrolledToItem != null) {
                    position = pos
                } else {
                    // Without an id match, the list scrolls to the item returned by
                    // getNearestPreviousBroadcastItem for the song's start time, or to the top if
                    // that returns null.
                    position =
                        it.broadcast?.getNearestPreviousBroadcastItem(
                            currentSong.item?.startISO
                        ) ?: 0
                }
                binding.recyclerView.scrollToPosition(position)
            }

        }
    }

    private fun setMaxLinesForTitle() {
        // The listener is one-shot: it removes itself after the first layout pass, in which the
        // title has a measured height.
        binding.title.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.title?.let {
                    val viewHeight = it.height
                    // The line count is the view height divided by the line height, plus one when
                    // the result is under three. For example, a height of 80 px with 40 px lines
                    // gives 2, which becomes 3, while 120 px gives 3 and stays 3.
                    var numberOfLines = viewHeight / it.lineHeight
                    if (numberOfLines < 3) {
                        numberOfLines++
                    }
                    binding.title.maxLines = numberOfLines
                    binding.title.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }

        })
    }

    private fun observeCurrentPlayerTime() {
        viewModel.currentPlayerTime.observe(viewLifecycleOwner) { scrollTime ->
            updateProgressBar(scrollTime)
        }
    }

    private fun updatePlayerItemAdapter(items: List<BroadcastItem>) {
        // A new adapter and click handler are created for every song update, so the playability
        // rule below uses the current time at the moment of the click.
        val adapter = PlayerItemAdapter(items) { item ->
            val canBePlayed = if (!item.isOnDemand) {
                false
            } else {
                when {
                    item.startISO?.isBefore(DateTime().minusMinutes(2)) ?: true -> {
                        when {
                            item.type == ItemType.BP.id ||
                            item.type == ItemType.CONTRIBUTION.id ||
                            item.type == ItemType.JOURNAL.id ||
                            item.type == ItemType.POD.id ||
                            item.type == ItemType.NEWS.id ||
                            item.type == ItemType.NEWS_EASY.id ||
                            item.type == ItemType.WEATHER.id ||
                            item.type == ItemType.TRAFFIC.id ||
                            item.type == ItemType.SPORT.id ||
                            item.type == ItemType.DJ.id ||
                            item.type == ItemType.COMEDY.id ||
                            item.type == ItemType.MUSIC_LIVE.id ||
                            item.type == ItemType.NEWS_GHOST_DRIVER.id ||
                            item.type == ItemType.CONTRIBUTION_NEWS.id ||
                            item.type == ItemType.NEWS_CONTRIBUTION.id ||
                            item.type == ItemType.CONTRIBUTION_LIVE.id ||
                            item.type == ItemType.COMMERCIAL.id -> {
                                true
                            }
                            else -> false
                        }
                    }
                    else -> false
                }
            }
            // Music items never reach playItem; they only show the music popup, and only while the
            // fragment still has a view.
            if (canBePlayed) {
                viewModel.playItem(item)
                item.programKey?.let { programKey ->
                    oe3OewaTracker.trackCategory(
                        OewaPath.Builder()
                            .category(Categories.player())
                            .action(Actions.timelineSelectItem(programKey))
                            .build()
                    )
                }
            } else if (item.type == ItemType.MUSIC.id) {
                view?.context?.let {
                    viewModel.showMusicPopup(
                        it,
                        false,
                        R.string.music_popup_text
                    )
                }
            }
        }


        // The divider is added only once; without this check, every song update would stack
        // another decoration onto the list.
        if (binding.recyclerView.itemDecorationCount == 0) {
            context?.let { context ->
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                ).let { decoration ->
                    ContextCompat.getDrawable(context, R.drawable.player_item_divider)?.let {

                        decoration.setDrawable(it)
                    }
                    binding.recyclerView.addItemDecoration(decoration)
                }
            }
        }


        // swapAdapter replaces the list contents without recycling the existing views, because
        // false is passed as the second argument.
        binding.recyclerView.swapAdapter(adapter, false)
    }

    private fun initSeekBar() {
        // Reads the song value at call time. It is called once at startup and again on forced song
        // changes; when there is no broadcast, the previous range and listener stay in place.
        val song = viewModel.currentSong.value
        val broadcast = song?.broadcast
        if (broadcast != null) {
            startMillis = broadcast.startISO?.millis ?: 0L
            endMillis = broadcast.endISO?.millis ?: 0L
            binding.seekBar.isEnabled = true
            // The seek bar runs from 0 to the broadcast length, so progress is an offset from
            // startMillis. For example, a 10:00 to 12:00 broadcast gives a max of 7,200,000.
            val max = endMillis - startMillis
            val timeFormat =
                if (viewModel.currentPlayerMode.value == PlayerMode.PODCAST) "mm:ss" else "HH:mm"
            binding.startTime.text = broadcast.startISO?.toString(
                timeFormat
            )
            binding.endTime.text = broadcast.endISO?.toString(
                timeFormat
            )
            binding.seekBar.setTimeFormat(timeFormat)
            binding.seekBar.setStartTime(broadcast.startISO)
            // The live track is drawn only while the broadcast's end is still in the future.
            binding.seekBar.setDrawLiveTrack(
                broadcast.endISO?.isAfter(DateTime.now()) ?: false
            )
            binding.seekBar.setMin(0f)
            binding.seekBar.setMax(max.toFloat())
            binding.seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams) {
                    //NOOP
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                    seekingInProgress = true
                }

                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                    val liveCutoff = DateTime().millis - LIVE_OFFSET
                    // For example, with a start of 10:00, an end of 12:00 and the current time
                    // 11:00, the cutoff is 10:58. A drop past offset 3,480,000 (58 minutes)
                    // switches to the live stream instead of seeking.
                    val playLive = endMillis > liveCutoff && (seekBar.progress > liveCutoff - startMillis)
                    if (playLive) {
                        viewModel.playLiveStream()
                        return
                    }
                    // The progress is converted to an absolute time and clamped so that it never
                    // lands later than the live cutoff.
                    val progress = (startMillis + seekBar.progress).toLong()
                    var newPosition = if (progress > liveCutoff) liveCutoff else progress
                    if (viewModel.currentPlayerMode.value == PlayerMode.PODCAST) {
                        // In podcast mode the raw offset is passed as the target time instead of
                        // an absolute broadcast time.
                        newPosition = seekBar.progress.toLong()
                    }
                    viewModel.seekTo(DateTime(newPosition))
                    seekingInProgress = false
                }
            })
        }
    }

    private fun updateProgressBar(scrollTime: DateTime?) {
        scrollTime?.millis?.let {
            // The thumb moves only for times strictly inside the broadcast range. For example,
            // with a start of 10:00, a time of 10:30 gives progress 1,800,000, while times at or
            // before the start, or at or past the end, are ignored.
            var progress = it - startMillis
            if (progress > 0) {
                if (progress < binding.seekBar.max) {
                    if (!this.seekingInProgress) {
                        binding.seekBar.setProgress(progress.toFloat())
                    }
                }
            }
        }
    }

    private fun observeAlarm() {
        alarmViewModel.setting.observe(viewLifecycleOwner) {
            // The indicator is shown only while the alarm setting is enabled; tapping it opens the
            // alarm screen, as set up in initAlarmIndicatorClick.
            binding.alarmIndicator.visibility =
                if (it.isEnabled) View.VISIBLE else View.GONE
        }
    }
}
