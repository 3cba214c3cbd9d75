/*
 * Forwards playback commands from the UI to a media session connection and republishes its
 * playback state. The playback state is observed from construction until onCleared removes the
 * observer, and the other exposed LiveData are the connection's own instances. The play/pause
 * press chooses stop, pause, play or a fresh start from the current state and player mode. A
 * counter kept in shared preferences limits how often the music popup appears.
 */
package at.orf.android.orfaudioplayer.viewmodel

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import at.orf.android.orfaudioplayer.PlayerMode
import at.orf.android.orfaudioplayer.R
import at.orf.android.orfaudioplayer.common.MediaSessionConnection
import at.orf.android.orfaudioplayer.model.BroadcastItem
import at.orf.android.orfaudioplayer.model.CurrentSong
import at.orf.android.orfaudioplayer.model.LiveBroadcasts
import at.orf.android.orfaudioplayer.model.PodcastEpisode

import org.joda.time.DateTime

import timber.log.Timber

private const val KEY_MUSIK_POPUP_COUNTER = "KEY_MUSIK_POPUP_COUNTER"

class PlayerViewModel(
        private val mediaSessionConnection: MediaSessionConnection,
        private val sharedPreferences: SharedPreferences) : ViewModel() {

    val playerState = MutableLiveData<PlaybackStateCompat>()

    /**
     * Uses postValue rather than setValue, so states that arrive on any thread still reach
     * observers of playerState.
     */
    private val playbackStateObserver = Observer<PlaybackStateCompat> { state ->
        playerState.postValue(state)
    }

    init {
        mediaSessionConnection.playbackState.observeForever(playbackStateObserver)
    }

    /**
     * observeForever has no lifecycle owner, so the observer must be removed here; otherwise the
     * connection keeps a reference to this cleared view model.
     */
    override fun onCleared() {
        mediaSessionConnection.playbackState.removeObserver(playbackStateObserver)
    }

    /**
     * Acts on the active session when the state is buffering, playing or paused. For any other
     * state, or none at all, it starts playback again according to the player mode.
     */
    fun playPauseButtonPressed() {
        val transportControls: MediaControllerCompat.TransportControls? = mediaSessionConnection.transportControls
        val playbackState = mediaSessionConnection.playbackState.value
        if (playbackState != null && (playbackState.state == PlaybackStateCompat.STATE_BUFFERING ||
                        playbackState.state == PlaybackStateCompat.STATE_PLAYING ||
                        playbackState.state == PlaybackStateCompat.STATE_PAUSED)) {

            mediaSessionConnection.playbackState.value?.let {
                when {
                    (it.state == PlaybackStateCompat.STATE_BUFFERING)
                            || (it.state == PlaybackStateCompat.STATE_PLAYING) -> {
                        // Live streams are stopped rather than paused, while on-demand and podcast
                        // playback is paused so it can resume. If no mode is known, nothing is
                        // sent.
                        mediaSessionConnection.currentPlayerMode.value?.let { playerMode ->
                            when (playerMode) {
                                PlayerMode.LIVE -> {
                                    transportControls?.stop()
                                }
                                PlayerMode.ON_DEMAND,
                                PlayerMode.PODCAST -> {
                                    transportControls?.pause()
                                }
                            }
                        }
                    }
                    (it.actions and PlaybackStateCompat.ACTION_PLAY) != 0L
                            || ((it.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE) != 0L
                            && it.state == PlaybackStateCompat.STATE_PAUSED) -> {
                        transportControls?.play()
                    }
                    else -> {
                        Timber.e("Playable item clicked but neither play nor pause are enabled!")
                    }
                }
            }
        } else {
            // With no active session, live restarts the stream, on-demand restarts the program and
            // a podcast seeks to DateTime(0L). A null mode falls back to the live stream.
            mediaSessionConnection.currentPlayerMode.value?.let {
                when (it) {
                    PlayerMode.LIVE -> {
                        playLiveStream()
                    }
                    PlayerMode.ON_DEMAND -> {
                        restartOnDemand()
                    }
                    PlayerMode.PODCAST -> {
                        seekTo(DateTime(0L))
                    }
                }
            } ?: playLiveStream()
        }
    }

    fun playLiveStream() {
        mediaSessionConnection.sendPlayLiveCommand()
    }

    fun restartOnDemand() {
        mediaSessionConnection.sendRestartOnDemandCommand()
    }

    fun playOnDemandStream(programKey: String, broadcastDay: Int) {
        mediaSessionConnection.sendPlayOnDemandCommand(programKey, broadcastDay)
    }

    fun playOnDemandStream(programKey: String, broadcastDay: Int, itemId: Int) {
        mediaSessionConnection.sendPlayOnDemandCommand(programKey, broadcastDay, itemId)
    }

    fun playOnDemandStream(programKey: String, broadcastDay: Int, playFrom: DateTime) {
        mediaSessionConnection.sendPlayOnDemandCommand(programKey, broadcastDay, playFrom)
    }

    fun playItem(item: BroadcastItem) {
        mediaSessionConnection.sendPlayItemCommand(item)
    }
    fun seekTo(time: DateTime) {
        mediaSessionConnection.sendSeekToCommand(time)
    }

    fun playFromStart() {
        mediaSessionConnection.sendPlayFromStartCommand()
    }

    /**
     * Rewind and forward both default to 20, and the value is passed to the connection unchanged.
     */
    fun rewind(seekTime: Int = 20) {
        mediaSessionConnection.sendRewindCommand(seekTime)
    }

    fun forward(seekTime: Int = 20) {
        mediaSessionConnection.sendForwardCommand(seekTime)
    }

    fun playPodcastEpisode(episode: PodcastEpisode, offset: Long = 0L) {
        mediaSessionConnection.sendPlayPodcastEpisodeCommand(episode, offset)
    }

    fun toggleAppInForeground(inForeground: Boolean) {
        mediaSessionConnection.sendToggleAppInForeground(inForeground)
    }

    /**
     * These are the connection's own LiveData objects rather than copies, so a value set through
     * this view model is seen by every holder of the connection.
     */
    var nowPlaying: MutableLiveData<MediaMetadataCompat> = mediaSessionConnection.nowPlaying
    val currentSong: MutableLiveData<CurrentSong?> = mediaSessionConnection.currentSong
    val liveBroadcasts: MutableLiveData<LiveBroadcasts?> = mediaSessionConnection.liveBroadcasts
    val currentPlayerMode = mediaSessionConnection.currentPlayerMode
    val currentPlayerTime = mediaSessionConnection.currentPlayerTime
    val showMessage = mediaSessionConnection.showMessage

    /**
     * Returns 0 when the counter has never been saved.
     */
    private fun getMusicPopupCount() = sharedPreferences.getInt(KEY_MUSIK_POPUP_COUNTER, 0)
    /**
     * apply updates the in-memory preferences at once and writes them to disk asynchronously.
     */
    private fun setMusicPopupCount(count: Int) = sharedPreferences.edit().putInt(KEY_MUSIK_POPUP_COUNTER, count).apply()


    /**
     * Shows the popup when showAlways is true or fewer than five have been shown, and counts every
     * showing, forced ones included. For example, at count 4 a normal call shows the popup and
     * stores 5, and after that only showAlways calls show it.
     */
    fun showMusicPopup(context: Context, showAlways: Boolean, text: Int) {
        var popupCount = getMusicPopupCount()
        if (showAlways || popupCount < 5) {
            // show popup
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.music_popup_title)
                    .setMessage(text)
                    .setPositiveButton(R.string.ok, null)
            builder.create().show()

            setMusicPopupCount(++popupCount)
        }
    }
}
