/*
 * Runs the media browser service behind the player: one media session drives ExoPlayer through a
 * MediaSessionConnector, and the playback preparer's commands switch between live, on-demand and
 * podcast modes. Live mode polls the live broadcast list on a timer, while on-demand playback maps
 * a broadcast time to a stream and offset and tracks the current time as start timestamp plus
 * player position. Timer ticks, playing states and refreshes call checkCurrentMetadata, which
 * pushes song metadata only on change or when forced. The controller callback moves the service
 * into and out of the foreground, and onLoadChildren serves the browse tree.
 */
package at.orf.android.orfaudioplayer

import android.app.ForegroundServiceStartNotAllowedException
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.car.app.connection.CarConnection
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.media.MediaBrowserServiceCompat
import at.orf.android.orfaudioplayer.model.Broadcast
import at.orf.android.orfaudioplayer.model.BroadcastDay
import at.orf.android.orfaudioplayer.model.BroadcastItem
import at.orf.android.orfaudioplayer.model.CurrentSong
import at.orf.android.orfaudioplayer.model.LiveBroadcasts
import at.orf.android.orfaudioplayer.model.Mark
import at.orf.android.orfaudioplayer.model.PodcastEpisode
import at.orf.android.orfaudioplayer.model.Stream
import at.orf.android.orfaudioplayer.model.filterItems
import at.orf.android.orfaudioplayer.model.getFirstMarkIn
import at.orf.android.orfaudioplayer.model.getItemById
import at.orf.android.orfaudioplayer.model.getStream
import at.orf.android.orfaudioplayer.model.getBroadcastItemByTime
import at.orf.android.orfaudioplayer.model.removeHTMLTags
import at.orf.android.orfaudioplayer.repository.BroadcastRepository
import at.orf.android.orfaudioplayer.repository.ConfigRepository
import at.orf.android.orfaudioplayer.repository.HighlightRepository
import at.orf.android.orfaudioplayer.repository.PlayerRepository
import at.orf.android.orfaudioplayer.repository.PodcastRepository
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.util.Timer
import java.util.UUID
import kotlin.concurrent.fixedRateTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.PeriodType
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Most of the prefixed constants below are either custom action names dispatched in the preparer
 * callback in onCreate or session event names sent to clients, so both sides must use these exact
 * strings.
 */
const val APP_IN_FOREGROUND = "at.orf.android.orfaudioplayer.media.session.APP_IN_FOREGROUND"
const val LIVE_BROADCASTS = "at.orf.android.orfaudioplayer.media.session.LIVE_BROADCASTS"
const val LOAD_BROADCAST = "at.orf.android.orfaudioplayer.media.session.LOAD_BROADCAST"
const val CURRENT_SONG = "at.orf.android.orfaudioplayer.media.session.CURRENT_SONG"
const val CURRENT_PLAYER_MODE = "at.orf.android.orfaudioplayer.media.session.CURRENT_PLAYER_MODE"
const val CURRENT_PLAYER_TIME = "at.orf.android.orfaudioplayer.media.session.CURRENT_PLAYER_TIME"
const val SEEK_TIME = "at.orf.android.orfaudioplayer.media.session.SEEK_TIME"
const val SHOW_MESSAGE = "at.orf.android.orfaudioplayer.media.session.SHOW_MESSAGE"
const val SEEK_REWIND = "at.orf.android.orfaudioplayer.media.session.SEEK_REWIND"
const val SEEK_FORWARD = "at.orf.android.orfaudioplayer.media.session.SEEK_FORWARD"
const val NETWORK_FAILURE = "at.orf.android.orfaudioplayer.media.session.NETWORK_FAILURE"
const val PLAY_FROM_START = "at.orf.android.orfaudioplayer.media.session.PLAY_FROM_START"
const val RESTART_ON_DEMAND = "at.orf.android.orfaudioplayer.media.session.RESTART_ON_DEMAND"
const val PLAY_PODCAST_EPISODE = "at.orf.android.orfaudioplayer.media.session.PLAY_PODCAST_EPISODE"
const val PLAY_LIVE_STREAM = "at.orf.android.orfaudioplayer.media.session.PLAY_LIVE_STREAM"
const val PLAY_LIVE_STREAM_WITH_JINGLE = "at.orf.android.orfaudioplayer.media.session.PLAY_LIVE_STREAM_WITH_JINGLE"
const val SEEK_TO = "at.orf.android.orfaudioplayer.media.session.SEEK_TO"
/**
 * Media ids of the browse tree in onLoadChildren; any parent id not matched there is treated as a
 * broadcast day number from the cached day list.
 */
const val MEDIA_ID_ROOT = "root"
const val MEDIA_ID_LIVE = "live"
const val MEDIA_ID_HIGHLIGHTS = "highlights"
const val MEDIA_ID_ON_DEMAND = "onDemand"
const val MEDIA_ID_BROADCAST = "broadcast"
const val MEDIA_ID_SHOW_LIVE = "showLive"
const val CUSTOM_ACTION_JUMP_BACK = "CUSTOM_ACTION_JUMP_BACK"
const val CUSTOM_ACTION_JUMP_FORWARD = "CUSTOM_ACTION_JUMP_FORWARD"
/**
 * Bundle keys shared by preparer extras and session events; a key missing on the reading side
 * makes getInt return 0 and getString or getSerializable return null.
 */
const val KEY_PROGRAM_KEY = "KEY_PROGRAM_KEY"
const val KEY_ITEM_ID = "KEY_ITEM_ID"
const val KEY_BROADCAST_DAY = "KEY_BROADCAST_DAY"
const val KEY_APP_IN_FOREGROUND = "KEY_APP_IN_FOREGROUND"
const val KEY_PLAYBROADCAST_FROM_TIME = "KEY_PLAYBROADCAST_FROM_TIME"
const val KEY_BUNDLE_LIVE = "KEY_BUNDLE_LIVE"
const val KEY_BUNDLE_CURRENT_SONG = "KEY_BUNDLE_CURRENT_SONG"
const val KEY_BUNDLE_OFFSET = "KEY_BUNDLE_OFFSET"
const val KEY_SEEK_TO = "KEY_SEEK_TO"
const val KEY_BUNDLE_CURRENT_PLAYER_MODE = "KEY_BUNDLE_CURRENT_PLAYER_MODE"
const val KEY_BUNDLE_CURRENT_PLAYER_TIME = "KEY_BUNDLE_CURRENT_PLAYER_TIME"
const val KEY_USER_AGENT = "KEY_USER_AGENT"
const val KEY_MESSAGE_TEXT = "KEY_MESSAGE_TEXT"
const val KEY_EPISODE = "KEY_EPISODE"
const val KEY_EPISODE_OFFSET = "KEY_EPISODE_OFFSET"
/**
 * Content-style extras for the browse root, read by car hosts; the hint value 1 asks for list
 * layout and 2 for grid layout.
 */
val CONTENT_STYLE_SUPPORTED = "android.media.browse.CONTENT_STYLE_SUPPORTED"
val CONTENT_STYLE_BROWSABLE_HINT = "android.media.browse.CONTENT_STYLE_BROWSABLE_HINT"
val CONTENT_STYLE_PLAYABLE_HINT = "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT"
val CONTENT_STYLE_LIST_ITEM_HINT_VALUE = 1
val CONTENT_STYLE_GRID_ITEM_HINT_VALUE = 2
/**
 * Custom metadata key under which createMetadata stores the toString() of the current player mode.
 */
const val METADATA_KEY_PLAYER_MODE = "METADATA_KEY_PLAYER_MODE"
/**
 * The thread name of the live call timer and of the metadata timer in PlaybackStateChangedLambda.
 */
internal const val TIMER_THREAD = "TIMER_THREAD"
/**
 * Used in milliseconds both as the first delay and as the period of the metadata check timer.
 */
internal const val METADATA_TIMER_PERIOD = 1000L
/**
 * Period in milliseconds of the live polling timer created by startLiveCallTimer.
 */
private const val LIVE_CALL_TIMER_PERIOD = 30000L

/**
 * This class provides the [MediaBrowserCompat] with a list of media items to display to the user.
 */
open class MusicService : MediaBrowserServiceCompat() {

    private lateinit var notificationManager: NotificationManagerCompat
    private lateinit var packageValidator: PackageValidator

    /**
     * Created in onCreate; the preparer, metadata updates and timers all go through this session,
     * so nothing may touch it before onCreate has run.
     */
    internal lateinit var mediaSession: MediaSessionCompat
    protected lateinit var mediaSessionConnector: MediaSessionConnector

    /**
     * Controller on the service's own session; its callback drives notification and state
     * handling, and isMarkOut and PlaybackStateChangedLambda send stop through it.
     */
    internal lateinit var mediaController: MediaControllerCompat

    private lateinit var playerAudioManager: PlayerAudioManager
    private lateinit var notificationBuilder: NotificationBuilder
    private lateinit var autoConnectionDetector: AutoConnectionDetector
    private lateinit var becomingNoisyReceiver: BecomingNoisyReceiver

    /**
     * Koin-injected repositories; each is resolved lazily on first use.
     */
    private val configRepository: ConfigRepository by inject()
    private val playerRepository: PlayerRepository by inject()
    internal val podcastRepository: PodcastRepository by inject()
    private val highlightRepository: HighlightRepository by inject()
    private val broadcastRepository: BroadcastRepository by inject()

    /**
     * Day list from the last successful onDemand browse load, in reverse of the response order;
     * day-number browse nodes are resolved only against this cache.
     */
    private var currentAutoBroadcastDays: List<BroadcastDay>? = null

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others; every launch runs
     * on the main dispatcher and ends when onDestroy cancels this job.
     */
    private val serviceJob = SupervisorJob()
    private val serviceScope = CoroutineScope(Dispatchers.Main + serviceJob)

    /**
     * Starts true, so the first playing state does not call startForeground; the first non-playing
     * state demotes the service and sets it false, after which the next playing state promotes it.
     */
    private var isForegroundService = true

    /**
     * Updated by the car connection listener; while true, startLiveStream picks the shoutcast URL.
     */
    private var isAndroidAutoConnected = false

    /**
     * Random per service instance; sent as the userid query parameter of the live URL and as a
     * format argument of the on-demand URL.
     */
    private val uniqueSessionId = UUID.randomUUID().toString()

    /**
     * Selects how seeking, metadata and custom actions behave; change it through setPlayerMode so
     * the audio manager and clients stay in sync.
     */
    internal var currentPlayerMode = PlayerMode.LIVE

    /**
     * Broadcast time that corresponds to player position 0 of the current stream;
     * getCurrentOnDemandTimeStamp adds the player position to it, and it stays null until
     * on-demand or podcast playback starts.
     */
    private var startedFromOnDemandTimeStamp: DateTime? = null
    /**
     * Next mark-out after the current position, set by setNextMark and checked by isMarkOut.
     */
    private var nextMark: Mark? = null

    /**
     * Last live broadcast list fetched; in LIVE mode checkCurrentMetadata picks the current
     * broadcast from it.
     */
    private var live: List<Broadcast>? = null
    private var liveCallTimer: Timer? = null
    /**
     * Broadcast and item being shown; in LIVE mode checkCurrentMetadata overwrites them, otherwise
     * refreshOnDemand or the podcast action set them.
     */
    private var currentBroadcast: Broadcast? = null
    private var currentItem: BroadcastItem? = null
    /**
     * 0 marks that no item has been shown yet; checkCurrentMetadata compares item ids against this
     * to skip repeated metadata updates.
     */
    private var lastItemId: Int? = 0
    private var lastProgramKey: String? = null

    /**
     * Builder of the most recent metadata; createMetadata replaces it on each call.
     */
    private var currentMetadataCompat: MediaMetadataCompat.Builder? = null

    private val uAmpAudioAttributes = AudioAttributes.Builder()
        .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
        .setUsage(C.USAGE_MEDIA)
        .build()

    /**
     * Created, replaced and cancelled by PlaybackStateChangedLambda; onDestroy cancels it as well.
     */
    internal var metadataTimer: Timer? = null

    /**
     * Set by the APP_IN_FOREGROUND action; PlaybackStateChangedLambda cancels live polling on stop
     * or pause only while this is false.
     */
    internal var appInForeground = true

    /**
     * Becomes true on the first PLAYING state and stays true; until then, stop and pause never
     * cancel live polling.
     */
    internal var initialPlayed = false

    /**
     * Tracks whether the seek custom actions are installed, so setPlaybackState resets the
     * connector only when the mode switches between live and non-live.
     */
    private var customActionProviderAdded = false

    /**
     * Built on first access, which is onCreate handing it to the preparer; the false argument
     * tells ExoPlayer not to handle audio focus itself.
     */
    private val exoPlayer: ExoPlayer by lazy {
        ExoPlayer.Builder(this)
            .build()
            .apply {
                setAudioAttributes(uAmpAudioAttributes, false)
            }
    }

    /**
     * Maps the car connection type to true only for a projection connection; every other type
     * gives false.
     */
    fun Context.androidAutoConnectedLiveData(): LiveData<Boolean> {
        return CarConnection(this)
            .type
            .map { t: Int -> t == CarConnection.CONNECTION_TYPE_PROJECTION }
    }

    override fun onCreate() {
        super.onCreate()

        // Opens the app's launcher activity when the session UI is tapped; Android 12 and later
        // require an explicit mutability flag, so FLAG_IMMUTABLE is set there, and the intent is
        // null if the package has no launch intent.
        val sessionActivityPendingIntent =
            packageManager?.getLaunchIntentForPackage(packageName)?.let { sessionIntent ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.getActivity(this, 0, sessionIntent, PendingIntent.FLAG_IMMUTABLE)
                } else {
                    PendingIntent.getActivity(this, 0, sessionIntent, 0)
                }
            }

        // The listener only flips isAndroidAutoConnected; the actual state is requested at the end
        // of onCreate through queryForState.
        autoConnectionDetector = AutoConnectionDetector(this)
        autoConnectionDetector.registerCarConnectionReceiver()
        autoConnectionDetector.setListener(object :
            AutoConnectionDetector.Companion.OnCarConnectionStateListener {
                override fun onCarConnected() {
                    isAndroidAutoConnected = true
                }

                override fun onCarDisconnected() {
                    isAndroidAutoConnected = false
                }
            })

        mediaSession = MediaSessionCompat(this, "MusicService").apply {
            setSessionActivity(sessionActivityPendingIntent)
            // The session must be active for media buttons and controllers to reach it.
            isActive = true
        }

        // Setting sessionToken lets browser clients connect; MediaBrowserServiceCompat expects it
        // to be set during onCreate.
        sessionToken = mediaSession.sessionToken

        mediaController = MediaControllerCompat(this, mediaSession).apply {
            // This callback turns session state changes into notification updates, foreground
            // changes and metadata polling.
            registerCallback(MediaControllerCallback())
        }

        notificationBuilder = NotificationBuilder(this)
        notificationManager = NotificationManagerCompat.from(this)

        becomingNoisyReceiver =
            BecomingNoisyReceiver(this, mediaSession.sessionToken)

        // Receives the initial mode LIVE; setPlayerMode keeps it updated afterwards.
        playerAudioManager = PlayerAudioManager(this, currentPlayerMode, mediaSession)

        // Dispatches preparer commands by action name; an unknown action matches no branch and is
        // ignored.
        val playbackPreparer = UampPlaybackPreparer(
            this,
            exoPlayer
        ) { action, extras ->
            Timber.d("preparerCallback: $action")
            when (action) {
                PLAY_PODCAST_EPISODE -> {
                    // Podcast playback needs no live list, so polling stops first.
                    cancelLiveCallTimer()
                    setPlayerMode(PlayerMode.PODCAST)

                    // The episode extra is required and its absence throws here; a missing offset
                    // reads as 0 and skips the seek.
                    val episode = extras?.getParcelable<PodcastEpisode>(KEY_EPISODE)!!
                    val episodeOffset = extras.getLong(KEY_EPISODE_OFFSET)

                    // Only the first enclosure URL is played; nothing starts when enclosures or
                    // its URL is null.
                    episode.enclosures?.first()?.url?.let { playUrl(it) }

                    // seekTo also sends play, so a resumed episode starts playing at the saved
                    // position, for example 90000 ms.
                    if (episodeOffset > 0) {
                        seekTo(episodeOffset)
                    }

                    // A one-item Broadcast is built from the episode so metadata, notification and
                    // time events can reuse the broadcast code paths.
                    currentBroadcast = Broadcast(
                        getString(R.string.podcast),
                        episode.duration
                    )
                    currentItem = BroadcastItem(
                        episode.title,
                        episode.podcast?.title,
                        episode.image?.versions?.id3Art?.path
                    )
                    currentBroadcast?.items = listOf(currentItem) as List<BroadcastItem>
                    // Player position is later added to this broadcast start to give the podcast's
                    // current time.
                    startedFromOnDemandTimeStamp = currentBroadcast?.startISO

                    // Forced, because in PODCAST mode checkCurrentMetadata updates metadata only
                    // when forced.
                    checkCurrentMetadata(true)
                }
                LOAD_BROADCAST -> {
                    // Without extras there is no program key or day, so the action is ignored.
                    if (extras != null) {
                        refreshOnDemand(extras)
                    }
                }
                SEEK_TO -> {
                    // In PODCAST mode the DateTime's millis value is used directly as the player
                    // position; other modes restart from that broadcast time through playFrom. A
                    // missing KEY_SEEK_TO throws on the cast.
                    val seekTo = extras?.getSerializable(KEY_SEEK_TO) as DateTime
                    when (currentPlayerMode) {
                        PlayerMode.PODCAST -> seekTo(seekTo.millis)
                        else -> playFrom(seekTo)
                    }
                }
                SEEK_REWIND -> {
                    // SEEK_TIME must hold an Int number of seconds; null or another type throws on
                    // the cast, here and in SEEK_FORWARD.
                    val seconds = extras?.getSerializable(SEEK_TIME) as Int
                    seekRewind(seconds)
                }
                SEEK_FORWARD -> {
                    val seconds = extras?.getSerializable(SEEK_TIME) as Int
                    seekForward(seconds)
                }
                PLAY_FROM_START -> {
                    // Podcasts seek to 0, on-demand jumps to the first mark-in, and live switches
                    // to on-demand replay of the current broadcast.
                    when (currentPlayerMode) {
                        PlayerMode.PODCAST -> {
                            seekTo(0)
                        }
                        PlayerMode.ON_DEMAND -> {
                            playFromFirstMarkIn()
                        }
                        PlayerMode.LIVE -> {
                            // on live start on demand
                            startOnDemand(currentBroadcast?.programKey, currentBroadcast?.broadcastDay, null)
                        }
                        else -> {}
                    }
                }
                PLAY_LIVE_STREAM -> {
                    startLiveStream()
                }
                APP_IN_FOREGROUND -> {
                    // Missing extras count as foreground; in the background, polling keeps running
                    // only while buffering or playing, so live metadata still refreshes during
                    // background playback.
                    appInForeground = extras?.getBoolean(KEY_APP_IN_FOREGROUND) ?: true

                    if (appInForeground) {
                        startLiveCallTimer()
                    } else {
                        if (mediaSession.controller.playbackState.state != PlaybackStateCompat.STATE_BUFFERING && mediaSession.controller.playbackState.state != PlaybackStateCompat.STATE_PLAYING) {
                            cancelLiveCallTimer()
                        }
                    }

                }
                RESTART_ON_DEMAND -> {
                    // Restarts the on-demand stream at the computed current time; nothing happens
                    // when no on-demand start is known.
                    val currentOnDemandTimeStamp = getCurrentOnDemandTimeStamp()
                    currentOnDemandTimeStamp?.let {
                        playFrom(it)
                    }
                }
                PLAY_LIVE_STREAM_WITH_JINGLE -> {
                    // The connection check and the choice of what to play run in a coroutine on
                    // the main dispatcher, after this callback returns.
                    serviceScope.launch {
                        playLiveStreamWithJingle(this@MusicService)
                    }
                }
            }
        }
        // The connector forwards session commands to ExoPlayer and hands prepare requests and
        // commands to the preparer.
        mediaSessionConnector = MediaSessionConnector(mediaSession).also { connector ->
            connector.setPlayer(exoPlayer)
            connector.setPlaybackPreparer(playbackPreparer)
        }

        packageValidator = PackageValidator(this, R.xml.allowed_media_browser_callers)

        // Live polling starts with the service, with no initial delay.
        startLiveCallTimer()

        serviceScope.launch {
            // Asks the detector for the current car connection state.
            autoConnectionDetector.queryForState()
        }
    }

    /**
     * Switches mode before the request so the UI and audio manager react at once; refreshOnDemand
     * sets the mode again on success. A null itemId reads back as 0 from the bundle.
     */
    fun startOnDemand(programKey: String?, broadcastDay: Int?, itemId: Int?) {
        setPlayerMode(PlayerMode.ON_DEMAND)

        refreshOnDemand(
            bundleOf(KEY_PROGRAM_KEY to programKey, KEY_BROADCAST_DAY to broadcastDay, KEY_ITEM_ID to itemId)
        )
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    internal fun isInternetConnection(): Boolean {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    /**
     * Keeps polling running, fetches the live list at once, sets LIVE mode and plays the live
     * stream; useShoutcast forces the shoutcast URL.
     */
    fun startLiveStream(useShoutcast: Boolean = false) {
        Timber.d("query startLiveStream ")
        startLiveCallTimer()
        refreshLive()
        setPlayerMode(PlayerMode.LIVE)

        val playServicesAvailable =
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
        val liveUrl = configRepository.getLiveUrl()
        // Shoutcast is used when a car is connected, when asked for, or when Google Play services
        // are not available; otherwise the regular live URL is used.
        val streamUrl = if (isAndroidAutoConnected || useShoutcast || !playServicesAvailable) {
            configRepository.getShoutcastLiveUrl()
        } else {
            liveUrl
        }

        // The session id is appended with a question mark, so a URL u becomes u?userid=<id>; the
        // user agent goes along in the extras.
        mediaSession.controller.transportControls.playFromUri(
            Uri.parse("$streamUrl?userid=$uniqueSessionId"),
            bundleOf(KEY_USER_AGENT to getUserAgent())
        )
    }

    private fun startLiveCallTimer() {
        // The null check keeps at most one polling timer; fixedRateTimer runs it on a daemon
        // thread, and each tick only launches a coroutine in the main-dispatched serviceScope.
        if (liveCallTimer == null) {
            // poll the live broadcasts every 30 seconds
            liveCallTimer = fixedRateTimer(TIMER_THREAD, true, 0L, LIVE_CALL_TIMER_PERIOD) {
                refreshLive()
            }
        }
    }

    internal fun cancelLiveCallTimer() {
        // A cancelled Timer cannot be reused, so the field is cleared to let startLiveCallTimer
        // create a new one.
        liveCallTimer?.cancel()
        liveCallTimer = null
    }

    /**
     * Returns start timestamp plus player position, or null before any on-demand or podcast start.
     * While playing, the position is extrapolated: for example, a start at 10:00:00 and a position
     * of 60000 ms recorded 2000 ms ago at speed 1.0 give 62000 ms, so 10:01:02.
     */
    internal fun getCurrentOnDemandTimeStamp(): DateTime? {
        return startedFromOnDemandTimeStamp?.let { startedFrom ->
            val playbackState = mediaSession.controller.playbackState
            val position = if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                val delta = SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
                (playbackState.position + delta * playbackState.playbackSpeed).toLong()
            } else {
                playbackState.position
            }
            startedFrom.plus(position)
        }
    }

    /**
     * Updates the field, the audio manager and the clients together; the event carries the mode
     * under KEY_BUNDLE_CURRENT_PLAYER_MODE.
     */
    private fun setPlayerMode(playerMode: PlayerMode) {
        currentPlayerMode = playerMode
        playerAudioManager.setCurrentPlayerMode(playerMode)

        mediaSession.sendSessionEvent(
            CURRENT_PLAYER_MODE,
            bundleOf(KEY_BUNDLE_CURRENT_PLAYER_MODE to currentPlayerMode)
        )
    }

    /**
     * Fire-and-forget: the request runs in a coroutine, so the log line below is written before
     * the response arrives.
     */
    private fun refreshLive() {
        serviceScope.launch {
            try {
                val response = playerRepository.getLive()

                if (response.isSuccessful) {
                    // The list is stored even when empty or null, but clients are notified only of
                    // a non-empty list; metadata is rechecked after every successful response.
                    live = response.body()
                    live?.let {
                        if (it.isNotEmpty()) {
                            mediaSession.sendSessionEvent(
                                LIVE_BROADCASTS,
                                bundleOf(KEY_BUNDLE_LIVE to LiveBroadcasts(live))
                            )
                        }
                    }
                    checkCurrentMetadata(true)
                }
            } catch (e: Exception) {
                // errors are ignored, the next timer run retries
            }
        }
        Timber.d("Do Live Call!")
    }

    /**
     * Fetches broadcast details for KEY_PROGRAM_KEY and KEY_BROADCAST_DAY, with the day reading as
     * 0 if absent. A missing body does nothing, an HTTP error shows the broadcast-detail message,
     * and exceptions are dropped.
     */
    private fun refreshOnDemand(extras: Bundle) {
        serviceScope.launch {
            try {
                val response = playerRepository.getBroadcastDetails(
                    extras.getString(KEY_PROGRAM_KEY),
                    extras.getInt(KEY_BROADCAST_DAY)
                )
                if (response.isSuccessful) {
                    response.body()?.let { broadcast ->
                        // cancel stream call timer
                        cancelLiveCallTimer()

                        setPlayerMode(PlayerMode.ON_DEMAND)

                        currentBroadcast = broadcast
                        // Runs before getItemById, so the item lookup below sees the result of
                        // filterItems.
                        currentBroadcast?.filterItems()

                        val playBroadcastFromTime = extras.getSerializable(KEY_PLAYBROADCAST_FROM_TIME) as DateTime?
                        val offsetFromItemId = currentBroadcast?.getItemById(extras.getInt(KEY_ITEM_ID))?.startISO

                        // Start point priority: an explicit KEY_PLAYBROADCAST_FROM_TIME, then the
                        // start of the item given by KEY_ITEM_ID, then the first mark-in or the
                        // first stream's start.
                        if (playBroadcastFromTime != null) {
                            playFrom(playBroadcastFromTime)
                        } else if (offsetFromItemId != null) {
                            playFrom(offsetFromItemId)
                        } else {
                            playFromFirstMarkIn()
                        }

                        // Checked right away so a start point already past a mark-out is handled
                        // without waiting for the next timer tick.
                        isMarkOut()
                    }
                } else {
                    mediaSession.sendSessionEvent(
                        SHOW_MESSAGE,
                        bundleOf(KEY_MESSAGE_TEXT to R.string.broadcastDetailFailedMessage)
                    )
                }
            } catch (e: Exception) {
                // errors are ignored
            }
        }
    }

    /**
     * Acts only in ON_DEMAND mode with a known timestamp; otherwise the previous nextMark stays.
     */
    private fun setNextMark() {
        if (currentPlayerMode == PlayerMode.ON_DEMAND) {
            val currentOnDemandTimeStamp = getCurrentOnDemandTimeStamp()
            currentOnDemandTimeStamp?.let {
                nextMark = currentBroadcast?.getNextMarkOut(it)
            }
        }
    }

    /**
     * Returns true when it stopped or jumped. Past the broadcast's last mark-out, playback stops;
     * past nextMark, playback jumps to the mark-in that getNextMarkIn returns for that mark-out,
     * or stops when there is none. For example, nextMark at 10:30:00 and a current time of
     * 10:30:01 trigger the jump.
     */
    private fun isMarkOut(): Boolean {
        val currentOnDemandTimeStamp = getCurrentOnDemandTimeStamp()

        if (currentPlayerMode == PlayerMode.ON_DEMAND && currentBroadcast != null && currentOnDemandTimeStamp != null) {
            // stop when the current timestamp is after the last markOut
            if (currentBroadcast!!.isAfterLastMarkOut(currentOnDemandTimeStamp)) {
                mediaController.transportControls.stop()
                return true
            }

            nextMark?.let {
                if (currentOnDemandTimeStamp.isAfter(it.timestampISO)) {
                    val mark =
                        currentBroadcast?.getNextMarkIn(nextMark?.timestampISO)
                    if (mark != null) {
                        // playFrom also recomputes nextMark through setNextMark.
                        mark.timestampISO?.let { it1 -> playFrom(it1) }
                    } else {
                        mediaController.transportControls.stop()
                    }
                    return true
                }
            }
        }
        return false
    }

    private fun playFromFirstMarkIn() {
        // Falls back to the start of the first stream when no mark-in exists; with neither,
        // nothing plays.
        val startISO = currentBroadcast?.getFirstMarkIn()?.timestampISO

        if (startISO != null) {
            Timber.d("play from first mark in")
            playFrom(startISO)
        } else {
            val startTime = currentBroadcast?.streams?.first()?.startISO
            if (startTime != null) {
                playFrom(startTime)
            }
        }
    }

    /**
     * Plays the stream that contains the given time, starting at the offset from that stream's
     * start: a stream start of 10:00:00 and a target of 10:05:30 give 330000 ms. If no stream
     * contains the time, playback is paused instead.
     */
    private fun playFrom(playFrom: DateTime) {
        val stream = currentBroadcast?.getStream(playFrom)

        if (stream != null) {
            // The start timestamp must be set before setNextMark and checkCurrentMetadata, which
            // both derive the current time from it.
            startedFromOnDemandTimeStamp = playFrom
            setNextMark()
            checkCurrentMetadata(true)

            stream.startISO?.let {
                playStream(stream, Period(it, playFrom, PeriodType.millis()).millis.toLong())
            }
        } else {
            mediaSession.controller.transportControls.pause()
        }
    }

    /**
     * Seeks within the current stream to the extrapolated position plus seekTime seconds; for
     * example, paused at 30000 ms with the default 20 gives 50000 ms.
     */
    fun seekForwardCurrentStream(seekTime: Int = 20) {
        val playbackState = mediaSession.controller.playbackState

        fun getStreamValue() = if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
            // Calculate the elapsed time between the last position update and now and unless
            // paused, we can assume (delta * speed) + current position is approximately the
            // latest position.
            val delta = SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
            playbackState.position + delta * playbackState.playbackSpeed
        } else {
            playbackState.position
        }.toLong()

        val streamValue = getStreamValue()
        seekTo(streamValue + seekTime * 1000)
    }

    /**
     * Podcasts seek inside the episode; other modes restart the on-demand stream at current time
     * plus seekTime seconds through playFrom, and do nothing without a known start timestamp.
     */
    fun seekForward(seekTime: Int = 20) {
        Timber.d("seektime: $seekTime")
        when (currentPlayerMode) {
            PlayerMode.PODCAST -> {
                seekForwardCurrentStream(seekTime)
            }
            else -> {
                val currentOnDemandTimeStamp = getCurrentOnDemandTimeStamp()
                val playFrom = currentOnDemandTimeStamp?.plusSeconds(seekTime)
                if (playFrom != null) {
                    playFrom(playFrom)
                }
            }
        }
    }

    /**
     * Same extrapolation as seekForwardCurrentStream, minus seekTime seconds; the result is not
     * clamped here, so at 5000 ms a 20-second rewind passes -15000.
     */
    fun seekRewindCurrentStream(seekTime: Int = 20) {
        val playbackState = mediaSession.controller.playbackState

        fun getStreamValue() = if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
            // Calculate the elapsed time between the last position update and now and unless
            // paused, we can assume (delta * speed) + current position is approximately the
            // latest position.
            val delta = SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
            playbackState.position + delta * playbackState.playbackSpeed
        } else {
            playbackState.position
        }.toLong()

        val streamValue = getStreamValue()
        seekTo(streamValue - seekTime * 1000)
    }

    /**
     * Mirrors seekForward with the time moved back; playFrom pauses when the new time falls
     * outside every stream of the broadcast.
     */
    fun seekRewind(seekTime: Int = 20) {
        Timber.d("seektime: $seekTime")
        when (currentPlayerMode) {
            PlayerMode.PODCAST -> {
                seekRewindCurrentStream(seekTime)
            }
            else -> {
                val currentOnDemandTimeStamp = getCurrentOnDemandTimeStamp()
                val playFrom = currentOnDemandTimeStamp?.minusSeconds(seekTime)
                if (playFrom != null) {
                    playFrom(playFrom)
                }
            }
        }
    }

    /**
     * The on-demand URL is the configured prefix plus a formatted string resource filled with the
     * stream's loop stream id, the offset in milliseconds and the session id.
     */
    private fun playStream(stream: Stream?, offset: Long) {
        val onDemandUrl =
            configRepository.getOnDemandPreUrl(this) + getString(
                R.string.on_demand_stream_url_post,
                stream?.loopStreamId,
                offset,
                uniqueSessionId
            )

        playUrl(onDemandUrl)
    }

    private fun getUserAgent(): String {
        // ExoPlayer's Util builds the user agent from the app's user_agent string.
        return Util.getUserAgent(this, getString(R.string.user_agent))
    }

    /**
     * Sends a play-from-URI request through the session, so the preparer receives it with the user
     * agent in the extras.
     */
    internal fun playUrl(url: String) {
        mediaSession.controller.transportControls.playFromUri(
            Uri.parse(url),
            bundleOf(KEY_USER_AGENT to getUserAgent())
        )
    }

    private fun seekTo(seekTo: Long) {
        // Play is always sent after the seek, so seeking also resumes a paused player.
        mediaSession.controller.transportControls.apply {
            seekTo(seekTo)
            play()
        }
    }

    /**
     * Runs every second from the metadata timer and, with force, after refreshes and jumps. It
     * picks the current broadcast and item, pushes metadata only on change or when forced, and
     * reports a current time whenever a broadcast is set.
     */
    internal fun checkCurrentMetadata(force: Boolean = false) {
        if (currentPlayerMode == PlayerMode.LIVE) {
            live?.let {
                // In LIVE mode the broadcast is re-picked from the live list on each call; without
                // a list the previous one stays.
                currentBroadcast = it.getBroadcastByTime(DateTime.now())
            }
        }

        if (currentBroadcast != null) {
            val time = if (currentPlayerMode == PlayerMode.LIVE) {
                DateTime.now()
            } else {
                getCurrentOnDemandTimeStamp()
            }

            // PODCAST has a single fixed item, so it skips the item lookup and updates only when
            // forced.
            if (currentPlayerMode != PlayerMode.PODCAST) {
                if (currentPlayerMode == PlayerMode.ON_DEMAND) {
                    // On-demand playback checks mark boundaries on every tick, which is how it
                    // skips or stops at mark-outs.
                    isMarkOut()
                }

                currentItem = currentBroadcast?.getBroadcastItemByTime(time)

                // Change detection: force always updates. With an item, a lastItemId of 0 means
                // first item, and after that a new id or a new program key triggers an update.
                // Without an item, only a new program key does. For example, item 12 twice under
                // one program gives one update, and item 13 next gives another.
                if (force) {
                    updateMetadata(force)
                } else if (currentItem != null) {
                    if (lastItemId != 0) {
                        if (lastItemId != currentItem?.id) {
                            lastItemId = currentItem?.id
                            updateMetadata(force)
                        } else if (lastProgramKey != currentBroadcast?.programKey) {
                            lastProgramKey = currentBroadcast?.programKey
                            updateMetadata(force)
                        }
                    } else {
                        lastItemId = currentItem?.id
                        updateMetadata(force)
                    }
                } else {
                    if (!lastProgramKey.isNullOrEmpty()) {
                        if (lastProgramKey != currentBroadcast?.programKey) {
                            lastProgramKey = currentBroadcast?.programKey
                            updateMetadata(force)
                        }
                    } else {
                        lastProgramKey = currentBroadcast?.programKey
                        updateMetadata(force)
                    }
                }

                // Records the program key after the first pass so later calls can compare against
                // it.
                if (lastProgramKey.isNullOrEmpty()) {
                    lastProgramKey = currentBroadcast?.programKey
                }
            } else if (force) {
                updateMetadata(force)
            }

            // ON_DEMAND and PODCAST with a known time send that time; live mode, or a null time,
            // sends the current clock time.
            if (currentPlayerMode != PlayerMode.ON_DEMAND && currentPlayerMode != PlayerMode.PODCAST || time == null) {
                mediaSession.sendSessionEvent(
                    CURRENT_PLAYER_TIME,
                    bundleOf(KEY_BUNDLE_CURRENT_PLAYER_TIME to DateTime())
                )
            } else {
                mediaSession.sendSessionEvent(
                    CURRENT_PLAYER_TIME,
                    bundleOf(KEY_BUNDLE_CURRENT_PLAYER_TIME to time)
                )
            }
        }
    }

    /**
     * Sends CURRENT_SONG to clients at once, then sets session metadata; the item or broadcast
     * image is preferred, with the moderator image as fallback.
     */
    private fun updateMetadata(forced: Boolean = false) {
        val currentSong = CurrentSong(currentBroadcast, currentItem, forced)

        mediaSession.sendSessionEvent(
            CURRENT_SONG,
            bundleOf(KEY_BUNDLE_CURRENT_SONG to currentSong)
        )

        var imageUrl = currentSong.itemOrBroadcastImageUrl
        if (imageUrl.isNullOrEmpty()) {
            imageUrl = currentSong.moderatorImageUrl
        }

        Timber.d(
            "updateMetadata title: ${currentSong.title}, interpreter: ${currentSong.interpreter}, " +
                "subtitle: ${currentSong.subtitle}, currentBroadcast?.title: ${currentBroadcast?.title}, " +
                "currentBroadcast?.moderator: ${currentBroadcast?.moderator}, imageUrl: $imageUrl"
        )

        // With an image, session metadata is set only when Glide delivers the bitmap, so it
        // arrives after the CURRENT_SONG event; without one it is set at once without art.
        if (!imageUrl.isNullOrEmpty()) {
            Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                        mediaSession.setMetadata(createMetadata(currentSong, bitmap).build())
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        } else {
            mediaSession.setMetadata(createMetadata(currentSong, null).build())
        }
    }

    /**
     * Title, subtitle and artist come from currentSong, with HTML tags removed from the artist;
     * album and album artist come from the service's currentBroadcast. Duration is put as -1, and
     * the player mode is added under METADATA_KEY_PLAYER_MODE.
     */
    private fun createMetadata(currentSong: CurrentSong, bitmap: Bitmap?): MediaMetadataCompat.Builder {
        val broadcast = currentSong.broadcast
        val startMillis = broadcast?.startISO?.millis
        val endMillis = broadcast?.endISO?.millis
        val duration = if (startMillis != null && endMillis != null) endMillis - startMillis else -1L

        currentMetadataCompat = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentSong.title)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentSong.interpreter.removeHTMLTags())
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, currentSong.subtitle)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentBroadcast?.title)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, currentBroadcast?.moderator)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1L)
            .putString(METADATA_KEY_PLAYER_MODE, currentPlayerMode.toString())

        // A null bitmap is passed when no image is available.
        currentMetadataCompat!!.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, bitmap)

        return currentMetadataCompat!!
    }

    /**
     * Every caller gets the same root; the extras declare content-style support and ask for
     * browsable children to be shown as a list.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot {
        return BrowserRoot(MEDIA_ID_ROOT,
            Bundle().apply {
                putBoolean(CONTENT_STYLE_SUPPORTED, true)
                putInt(CONTENT_STYLE_BROWSABLE_HINT, CONTENT_STYLE_LIST_ITEM_HINT_VALUE)
            }
        )
    }

    /**
     * Browse tree: root lists three browsable nodes, showLive one playable live item, highlights
     * playable highlight items, onDemand browsable days keyed by day number, and a day number
     * lists that day's playable broadcasts.
     */
    override fun onLoadChildren(parentMediaId: String, result: Result<List<MediaItem>>) {
        val children = mutableListOf<MediaItem>()

        Timber.d("parentMediaId: $parentMediaId")

        when (parentMediaId) {
            MEDIA_ID_SHOW_LIVE -> { // live streams

                // Loaded asynchronously; result.detach below runs before the launched coroutine
                // sends, as MediaBrowserServiceCompat requires for a delayed result.
                serviceScope.launch {
                    val itemDescription = MediaDescriptionCompat.Builder()
                        .setMediaId(MEDIA_ID_LIVE)
                        .setTitle(getString(R.string.auto_live))

                    try {
                        val response = playerRepository.getLive()
                        if (response.isSuccessful) {
                            live = response.body()
                            // This local shadows the service's currentBroadcast, so browsing does
                            // not change what is playing; the log lines print the service fields.
                            val currentBroadcast = live?.getBroadcastByTime(DateTime.now())
                            Timber.d("currentBroadcast: ${this@MusicService.currentBroadcast}")
                            Timber.d("currentItem: ${currentItem}")

                            currentBroadcast?.let {
                                val currentSong = CurrentSong(it, null, true)

                                // The icon is the moderator image, or the item image when that is
                                // null or empty; if the fetch fails, the live item is still
                                // returned without subtitle and icon.
                                itemDescription.setSubtitle(currentBroadcast.title)
                                    .setIconUri(
                                        Uri.parse(currentSong.moderatorImageUrl.takeIf { imageUrl -> !imageUrl.isNullOrEmpty() }
                                            ?: currentSong.itemImageUrl))
                            }
                        }
                    } catch (e: Exception) {

                    }
                    children.add(MediaItem(itemDescription.build(), MediaItem.FLAG_PLAYABLE))

                    result.sendResult(children)
                }

                result.detach()
            }
            MEDIA_ID_ROOT -> {

                serviceScope.launch {
                    val liveDescription = MediaDescriptionCompat.Builder()
                        .setMediaId(MEDIA_ID_SHOW_LIVE)
                        .setTitle(getString(R.string.auto_live))
                    val highlightsDescription = MediaDescriptionCompat.Builder()
                        .setMediaId(MEDIA_ID_HIGHLIGHTS)
                        .setTitle("Highlights")
                    val onDemandDescription = MediaDescriptionCompat.Builder()
                        .setMediaId(MEDIA_ID_ON_DEMAND)
                        .setTitle("7 Tage")

                    try {
                        val response = playerRepository.getLive()
                        if (response.isSuccessful) {
                            live = response.body()
                            val currentBroadcast = live?.getBroadcastByTime(DateTime.now())

                            Timber.d("currentBroadcast: ${this@MusicService.currentBroadcast}")
                            Timber.d("currentItem: ${currentItem}")

                            currentBroadcast?.let {
                                val currentSong = CurrentSong(it, null, true)

                                liveDescription.setSubtitle(currentBroadcast.title)
                                    .setIconUri(Uri.parse(currentSong.moderatorImageUrl.takeIf { imageUrl -> !imageUrl.isNullOrEmpty() }
                                        ?: currentSong.itemImageUrl))
                            }
                        }
                    } catch (e: Exception) {

                    }
                    // All three root nodes are returned even when the live fetch fails.
                    children.add(MediaItem(liveDescription.build(), MediaItem.FLAG_BROWSABLE))
                    children.add(MediaItem(highlightsDescription.build(), MediaItem.FLAG_BROWSABLE))
                    children.add(MediaItem(onDemandDescription.build(), MediaItem.FLAG_BROWSABLE))
                    result.sendResult(children)
                }

                result.detach()
            }
            MEDIA_ID_HIGHLIGHTS -> { // highlights

                serviceScope.launch {
                    try {
                        val response = highlightRepository.getHighlightsService()

                        if (response.isSuccessful) {
                            response.body()?.forEach {
                                // All highlight items share the media id highlights; the extras
                                // carry item id, program key and broadcast day to tell them apart.
                                val itemDescription = MediaDescriptionCompat.Builder()
                                    .setMediaId(MEDIA_ID_HIGHLIGHTS)
                                    .setTitle(it.title)
                                    .setSubtitle(it.text)
                                    .setIconUri(Uri.parse(it.getImageUrl()))
                                    .setExtras(
                                        bundleOf(
                                            "itemId" to it.id,
                                            "programKey" to it.programKey,
                                            "broadcastDay" to it.broadcastDay
                                        )
                                    )

                                children.add(MediaItem(itemDescription.build(), MediaItem.FLAG_PLAYABLE))
                            }

                            result.sendResult(children)
                        } else {
                            // HTTP errors and exceptions both answer with an empty list, so every
                            // path sends a result to the detached request.
                            result.sendResult(emptyList())
                        }
                    } catch (e: Exception) {
                        result.sendResult(emptyList())
                        Timber.d("highlight error: ${e.stackTrace}")
                    }
                }

                result.detach()
            }
            MEDIA_ID_ON_DEMAND -> {

                serviceScope.launch {
                    try {
                        val response = broadcastRepository.getBroadcastsService()

                        if (response.isSuccessful) {
                            // Days are cached in reverse of the response order; each day's media
                            // id is its day number, which the else branch matches on.
                            currentAutoBroadcastDays = response.body()?.reversed()
                            currentAutoBroadcastDays?.forEach { broadcastDay ->
                                val itemDescription = MediaDescriptionCompat.Builder()
                                    .setMediaId("${broadcastDay.day}")
                                    .setTitle(broadcastDay.dateISO?.toString("EEEE"))
                                    .setSubtitle(broadcastDay.dateISO?.toString("d. MMM YYYY"))
                                    .setExtras(bundleOf("day" to broadcastDay.day))

                                children.add(MediaItem(itemDescription.build(), MediaItem.FLAG_BROWSABLE))
                            }

                            result.sendResult(children)
                        } else {
                            result.sendResult(emptyList())
                        }
                    } catch (e: Exception) {
                        result.sendResult(emptyList())
                        Timber.d("on demand error: ${e.stackTrace}")
                    }
                }

                result.detach()
            }
            else -> {

                // Resolves a day id against the cached day list, which gives an empty result if
                // the onDemand node was not loaded in this service instance. Only broadcasts whose
                // start is not in the future are listed, and a null start excludes the broadcast.
                val broadcasts = currentAutoBroadcastDays?.find { it.day.toString() == parentMediaId }?.broadcasts
                broadcasts?.filter { it.startISO?.isAfterNow == false }?.forEach { broadcast ->
                    val itemDescription = MediaDescriptionCompat.Builder()
                        .setMediaId(MEDIA_ID_BROADCAST)
                        .setTitle(broadcast.title)
                        .setSubtitle(broadcast.niceTimeISO?.toString("HH:mm"))
                        .setExtras(bundleOf("programKey" to broadcast.programKey, "broadcastDay" to broadcast.broadcastDay))

                    children.add(MediaItem(itemDescription.build(), MediaItem.FLAG_PLAYABLE))
                }
                // Answered synchronously, since only cached data is used.
                result.sendResult(children)
            }
        }
    }

    /**
     * Both timers are cancelled before the receivers are unregistered and the session is released;
     * cancelling serviceJob then ends all pending service coroutines.
     */
    override fun onDestroy() {
        metadataTimer?.cancel()
        cancelLiveCallTimer()

        playerAudioManager.unregister()
        autoConnectionDetector.unRegisterCarConnectionReceiver()

        mediaSession.isActive = false
        mediaSession.release()

        serviceJob.cancel()
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        // Stops playback when the user removes the app's task.
        exoPlayer.stop()
    }

    /**
     * Ends the foreground state; on Android N and later the notification is detached and kept,
     * while before N it is removed.
     */
    private fun removeNowPlayingNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_DETACH)
        } else {
            stopForeground(true)
        }
    }

    /**
     * Despite the name, it only switches custom actions: none in LIVE mode, rewind and forward in
     * other modes. The flag keeps the connector from being reset on every state change.
     */
    internal fun setPlaybackState(state: PlaybackStateCompat?) {
        if (currentPlayerMode == PlayerMode.LIVE) {
            Timber.d("asdj playerstate: ${state?.actions}")

            if (customActionProviderAdded) {
                customActionProviderAdded = false
                mediaSessionConnector.setCustomActionProviders()
            }
        } else {
            if (!customActionProviderAdded) {
                customActionProviderAdded = true
                mediaSessionConnector.setCustomActionProviders(SeekRewindPreparer(this), SeekForwardPreparer(this))
            }
        }
    }

    inner class MediaControllerCallback : MediaControllerCompat.Callback() {

        /**
         * Ignores metadata with neither title nor subtitle; otherwise refreshes the notification
         * with the current playback state on the main dispatcher.
         */
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            Timber.d("Metadata title: ${metadata?.description?.title}")
            metadata?.description?.title ?: metadata?.description?.subtitle ?: return

            val playbackState = mediaController.playbackState
            if (playbackState != null) {
                serviceScope.launch {
                    MetadataChangedNotificationLambda(this@MediaControllerCallback, playbackState).run()
                }
            }
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // Null states are dropped; PlaybackStateChangedLambda then runs on the main
            // dispatcher.
            if (state != null) {
                serviceScope.launch {
                    PlaybackStateChangedLambda(this@MediaControllerCallback, state, this@MusicService).run()
                }
            }
        }

        /**
         * Builds a notification only when metadata exists and the state is not NONE. Buffering or
         * playing registers the noisy and audio receivers, posts the notification and promotes the
         * service to the foreground once; any other state unregisters them and, if in the
         * foreground, demotes the service while keeping the notification.
         */
        internal fun updateNotification(state: PlaybackStateCompat) {
            val updatedState = state.state

            // Skip building a notification when state is "none" or metadata is null.
            val notification = if (mediaController.metadata != null && updatedState != PlaybackStateCompat.STATE_NONE) {
                notificationBuilder.buildNotification(mediaSession.sessionToken)
            } else {
                null
            }

            when (updatedState) {
                PlaybackStateCompat.STATE_BUFFERING,
                PlaybackStateCompat.STATE_PLAYING -> {
                    becomingNoisyReceiver.register()
                    playerAudioManager.register()

                    notification?.let {
                        // The same id is used for notify and startForeground, so the foreground
                        // notification replaces the posted one.
                        notificationManager.notify(45881, notification)

                        if (!isForegroundService) {
                            try {
                                // On Android 12 and later, a start from the background may be
                                // refused; the method then returns with isForegroundService still
                                // false, so the next playing state tries again. Other exceptions
                                // are only printed, and startForeground still runs.
                                ContextCompat.startForegroundService(applicationContext, Intent(applicationContext, this@MusicService.javaClass))
                            } catch (e: Exception) {
                                e.printStackTrace()

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && e is ForegroundServiceStartNotAllowedException) {
                                    Timber.d("Start foreground service in background failed")
                                    return
                                }
                            }

                            // Android Q and later get the media-playback foreground service type.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                startForeground(
                                    45881,
                                    notification,
                                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                                )
                            } else {
                                startForeground(45881, notification)
                            }

                            isForegroundService = true
                        }
                    }
                }
                else -> {
                    becomingNoisyReceiver.unregister()
                    playerAudioManager.unregister(false)

                    if (isForegroundService) {
                        // Foreground is dropped but the notification is kept: detached on N and
                        // later, not removed before N.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            stopForeground(STOP_FOREGROUND_DETACH)
                        } else {
                            stopForeground(false)
                        }

                        isForegroundService = false
                        // STATE_NONE also stops the service.
                        if (updatedState == PlaybackStateCompat.STATE_NONE) stopSelf()

                        // Re-posted so the notification stays visible with the new state after
                        // leaving the foreground.
                        if (notification != null) {
                            notificationManager.notify(45881, notification)
                        }
                    }
                }
            }
        }
    }
}
