/*
 * Connects to a media browser service and, once connected, builds a media controller from the
 * session token. Playback state, metadata and custom session events are then mirrored into
 * LiveData fields for observers. Commands flow the other way: each send method packs its arguments
 * into a Bundle under fixed keys and passes it to sendCommand, which forwards it only while the
 * browser is connected. Connecting starts as soon as an instance is built, but the controller
 * exists only after onConnected. Until then transportControls is null and commands return false.
 */
package at.orf.android.orfaudioplayer.common

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData

import at.orf.android.orfaudioplayer.APP_IN_FOREGROUND
import at.orf.android.orfaudioplayer.CURRENT_PLAYER_MODE
import at.orf.android.orfaudioplayer.CURRENT_PLAYER_TIME
import at.orf.android.orfaudioplayer.CURRENT_SONG
import at.orf.android.orfaudioplayer.KEY_APP_IN_FOREGROUND
import at.orf.android.orfaudioplayer.KEY_BROADCAST_DAY
import at.orf.android.orfaudioplayer.KEY_BUNDLE_CURRENT_PLAYER_MODE
import at.orf.android.orfaudioplayer.KEY_BUNDLE_CURRENT_PLAYER_TIME
import at.orf.android.orfaudioplayer.KEY_BUNDLE_CURRENT_SONG
import at.orf.android.orfaudioplayer.KEY_BUNDLE_LIVE
import at.orf.android.orfaudioplayer.KEY_EPISODE
import at.orf.android.orfaudioplayer.KEY_EPISODE_OFFSET
import at.orf.android.orfaudioplayer.KEY_ITEM_ID
import at.orf.android.orfaudioplayer.KEY_MESSAGE_TEXT
import at.orf.android.orfaudioplayer.KEY_PLAYBROADCAST_FROM_TIME
import at.orf.android.orfaudioplayer.KEY_PROGRAM_KEY
import at.orf.android.orfaudioplayer.KEY_SEEK_TO
import at.orf.android.orfaudioplayer.LIVE_BROADCASTS
import at.orf.android.orfaudioplayer.LOAD_BROADCAST
import at.orf.android.orfaudioplayer.NETWORK_FAILURE
import at.orf.android.orfaudioplayer.PLAY_FROM_START
import at.orf.android.orfaudioplayer.PLAY_LIVE_STREAM
import at.orf.android.orfaudioplayer.PLAY_LIVE_STREAM_WITH_JINGLE
import at.orf.android.orfaudioplayer.PLAY_PODCAST_EPISODE
import at.orf.android.orfaudioplayer.PlayerMode
import at.orf.android.orfaudioplayer.RESTART_ON_DEMAND
import at.orf.android.orfaudioplayer.SEEK_FORWARD
import at.orf.android.orfaudioplayer.SEEK_REWIND
import at.orf.android.orfaudioplayer.SEEK_TIME
import at.orf.android.orfaudioplayer.SEEK_TO
import at.orf.android.orfaudioplayer.SHOW_MESSAGE
import at.orf.android.orfaudioplayer.model.BroadcastItem
import at.orf.android.orfaudioplayer.model.CurrentSong
import at.orf.android.orfaudioplayer.model.LiveBroadcasts
import at.orf.android.orfaudioplayer.model.PodcastEpisode

import org.joda.time.DateTime

/**
 * Posted at startup and whenever the controller reports a null state: STATE_NONE at position 0
 * with playback speed 0.
 */
@Suppress("PropertyName")
val EMPTY_PLAYBACK_STATE: PlaybackStateCompat = PlaybackStateCompat.Builder()
    .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
    .build()

/**
 * Empty media id and zero duration, posted at startup and whenever the controller reports null
 * metadata, so those cases reach nowPlaying observers as this object rather than null.
 */
@Suppress("PropertyName")
val NOTHING_PLAYING: MediaMetadataCompat = MediaMetadataCompat.Builder()
    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
    .build()

/**
 * Building an instance starts the browser connection at once; the context is kept by the
 * connection callback to create the controller later.
 */
class MediaSessionConnection(context: Context, serviceComponent: ComponentName) {
    companion object {
        /**
         * Volatile lets a thread reading instance outside the lock see an instance published by
         * another thread.
         */
        @Volatile
        private var instance: MediaSessionConnection? = null

        /**
         * Double-checked locking: the outer check skips the lock once an instance exists, and the
         * inner check stops two threads that both saw null from opening two connections. Once an
         * instance exists, the arguments of later calls are ignored.
         */
        fun getInstance(context: Context, serviceComponent: ComponentName) =
                instance ?: synchronized(this) {
                    instance ?: MediaSessionConnection(context, serviceComponent).also { instance = it }
                }
    }

    val isConnected: MutableLiveData<Boolean> = MutableLiveData()
    // This class only sets it to true, on a NETWORK_FAILURE event; nothing here clears it back to
    // false.
    val networkFailure: MutableLiveData<Boolean> = MutableLiveData()
    val playbackState: MutableLiveData<PlaybackStateCompat> = MutableLiveData()
    val nowPlaying: MutableLiveData<MediaMetadataCompat> = MutableLiveData()

    // In this class these five change only through custom session events in onSessionEvent.
    val currentSong: MutableLiveData<CurrentSong?> = MutableLiveData()
    val liveBroadcasts: MutableLiveData<LiveBroadcasts?> = MutableLiveData()
    val currentPlayerMode: MutableLiveData<PlayerMode> = MutableLiveData()
    val currentPlayerTime: MutableLiveData<DateTime> = MutableLiveData()
    val showMessage: MutableLiveData<Int?> = MutableLiveData()

    // Must be declared before mediaBrowser, because property initializers run in order and the
    // browser's constructor takes this callback.
    private val mediaBrowserConnectionCallback = MediaBrowserConnectionCallback(context)
    // connect() returns immediately; the outcome arrives later through
    // mediaBrowserConnectionCallback.
    private val mediaBrowser = MediaBrowserCompat(
        context,
        serviceComponent,
        mediaBrowserConnectionCallback, null
    )
            .apply { connect() }

    // Assigned in onConnected; reading it earlier throws UninitializedPropertyAccessException,
    // which is why transportControls checks isInitialized first.
    private lateinit var mediaController: MediaControllerCompat

    // MediaBrowserCompat allows reading the root only while connected.
    val rootMediaId: String
        get() = mediaBrowser.root

    val transportControls: MediaControllerCompat.TransportControls?
        get() = if (::mediaController.isInitialized) mediaController.transportControls else null

    // postValue lets construction happen on any thread, but the values land only when the main
    // looper runs. Reading .value right after construction can therefore still give null.
    init {
        isConnected.postValue(false)
        networkFailure.postValue(false)
        playbackState.postValue(EMPTY_PLAYBACK_STATE)
        nowPlaying.postValue(NOTHING_PLAYING)
        currentSong.postValue(null)
        liveBroadcasts.postValue(null)
        currentPlayerMode.postValue(PlayerMode.LIVE)
        currentPlayerTime.postValue(DateTime.now())
        showMessage.postValue(null)
    }

    // The same parentId and callback pair must later be passed to unsubscribe to stop the updates.
    fun subscribe(
        parentId: String,
        callback: MediaBrowserCompat.SubscriptionCallback
    ) {
        mediaBrowser.subscribe(parentId, callback)
    }

    fun unsubscribe(
        parentId: String,
        callback: MediaBrowserCompat.SubscriptionCallback
    ) {
        mediaBrowser.unsubscribe(parentId, callback)
    }

    // These parameterless commands send a null Bundle and return sendCommand's Boolean.
    fun sendPlayLiveWithJingleCommand() =
        sendCommand(PLAY_LIVE_STREAM_WITH_JINGLE, null)

    fun sendPlayLiveCommand() =
        sendCommand(PLAY_LIVE_STREAM, null)

    fun sendRestartOnDemandCommand() =
        sendCommand(RESTART_ON_DEMAND, null)

    // The three LOAD_BROADCAST overloads differ only in the extra key: none, an item id, or a
    // start time.
    fun sendPlayOnDemandCommand(
        programKey: String,
        broadcastDay: Int
    ) {
        sendCommand(
            LOAD_BROADCAST,
            bundleOf(KEY_PROGRAM_KEY to programKey, KEY_BROADCAST_DAY to broadcastDay)
        )
    }

    fun sendPlayOnDemandCommand(
        programKey: String,
        broadcastDay: Int,
        itemId: Int
    ) {
        sendCommand(
            LOAD_BROADCAST,
            bundleOf(
                KEY_PROGRAM_KEY to programKey,
                KEY_BROADCAST_DAY to broadcastDay,
                KEY_ITEM_ID to itemId
            )
        )
    }

    fun sendPlayOnDemandCommand(
        programKey: String,
        broadcastDay: Int,
        playFrom: DateTime
    ) {
        sendCommand(
            LOAD_BROADCAST,
            bundleOf(
                KEY_PROGRAM_KEY to programKey,
                KEY_BROADCAST_DAY to broadcastDay,
                KEY_PLAYBROADCAST_FROM_TIME to playFrom
            )
        )
    }

    // Reuses SEEK_TO and KEY_SEEK_TO with the item's startISO value in place of a DateTime.
    fun sendPlayItemCommand(item: BroadcastItem) {
        sendCommand(SEEK_TO, bundleOf(KEY_SEEK_TO to item.startISO))
    }

    fun sendSeekToCommand(time: DateTime) {
        sendCommand(SEEK_TO, bundleOf(KEY_SEEK_TO to time))
    }

    fun sendPlayFromStartCommand() {
        sendCommand(PLAY_FROM_START)
    }

    // seekTime travels under SEEK_TIME; sendForwardCommand uses the same key with SEEK_FORWARD.
    fun sendRewindCommand(seekTime: Int) {
        sendCommand(
            SEEK_REWIND,
            bundleOf(SEEK_TIME to seekTime)
        )
    }

    fun sendForwardCommand(seekTime: Int) {
        sendCommand(
            SEEK_FORWARD,
            bundleOf(SEEK_TIME to seekTime)
        )
    }

    // bundleOf throws IllegalArgumentException for values it cannot store, so episode must be a
    // type a Bundle accepts.
    fun sendPlayPodcastEpisodeCommand(episode: PodcastEpisode, offset: Long) {
        sendCommand(
            PLAY_PODCAST_EPISODE,
            bundleOf(KEY_EPISODE to episode, KEY_EPISODE_OFFSET to offset)
        )
    }

    fun sendToggleAppInForeground(inForeground: Boolean) {
        sendCommand(
            APP_IN_FOREGROUND,
            bundleOf(KEY_APP_IN_FOREGROUND to inForeground)
        )
    }

    // Discards any result through a no-op callback; the return value still reports whether the
    // command was sent.
    fun sendCommand(command: String, parameters: Bundle? = null) =
        sendCommand(command, parameters) { _, _ -> }

    // When the browser is disconnected, the result is false and resultCallback never runs. For
    // example, a command sent before onConnected returns false and is dropped, not queued.
    fun sendCommand(
        command: String,
        parameters: Bundle?,
        resultCallback: ((Int, Bundle?) -> Unit)
    ) =
        if (mediaBrowser.isConnected) {
            // Results are delivered on the calling thread's looper
            val handler = Handler()
            // The Handler above needs a prepared Looper on the calling thread; without one,
            // constructing it throws.
            mediaController.sendCommand(command, parameters, object : ResultReceiver(handler) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    resultCallback(resultCode, resultData)
                }
            })
            // True means only that the controller accepted the command for delivery, not that the
            // service acted on it.
            true
        } else {
            false
        }

    // An inner class, so it can assign the outer mediaController and post to the outer LiveData.
    private inner class MediaBrowserConnectionCallback(private val context: Context) :
        MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // The controller is assigned before isConnected turns true, so observers that react to
            // true already find transportControls non-null.
            mediaController = MediaControllerCompat(
                context,
                mediaBrowser.sessionToken
            ).apply { registerCallback(MediaControllerCallback()) }
            isConnected.postValue(true)
        }

        /**
         * The controller is kept here, so transportControls keeps returning the old controller's
         * controls while isConnected is false.
         */
        override fun onConnectionSuspended() {
            isConnected.postValue(false)
        }

        override fun onConnectionFailed() {
            isConnected.postValue(false)
        }
    }

    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // A null state is posted as EMPTY_PLAYBACK_STATE, so observers never have to handle
            // null here.
            playbackState.postValue(state ?: EMPTY_PLAYBACK_STATE)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            nowPlaying.postValue(metadata ?: NOTHING_PLAYING)
        }

        override fun onSessionEvent(event: String?, extras: Bundle?) {
            super.onSessionEvent(event, extras)

            // Event names not listed here are ignored.
            when (event) {
                NETWORK_FAILURE -> networkFailure.postValue(true)
                CURRENT_SONG -> currentSong.postValue(extras?.getParcelable(KEY_BUNDLE_CURRENT_SONG))
                LIVE_BROADCASTS -> liveBroadcasts.postValue(extras?.getParcelable(KEY_BUNDLE_LIVE))
                // The non-null casts require these events to carry their value; if extras is null
                // or the key is missing, the cast throws.
                CURRENT_PLAYER_MODE -> currentPlayerMode.postValue(extras?.getSerializable(KEY_BUNDLE_CURRENT_PLAYER_MODE) as PlayerMode)
                CURRENT_PLAYER_TIME -> currentPlayerTime.postValue(extras?.getSerializable(KEY_BUNDLE_CURRENT_PLAYER_TIME) as DateTime)
                // getInt returns 0 when the key is missing, so null is posted only when extras
                // itself is null.
                SHOW_MESSAGE -> showMessage.postValue(extras?.getInt(KEY_MESSAGE_TEXT))
            }
        }

        override fun onSessionDestroyed() {
            // A destroyed session is reported the same way as a suspended connection, posting
            // false to isConnected.
            mediaBrowserConnectionCallback.onConnectionSuspended()
        }

        /**
         * Queue changes are not mirrored into any field.
         */
        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) = Unit
    }
}
