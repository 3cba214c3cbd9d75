/*
 * Asks Android for audio focus on behalf of a media session and turns focus changes into transport
 * commands on that session. register requests AUDIOFOCUS_GAIN once and remembers success.
 * unregister gives focus back. onAudioFocusChange records in audioFocusInterrupted whether
 * playback was running when focus went away. Depending on playerMode it then stops or pauses, and
 * on a later gain it resumes only when that flag is set. setCurrentPlayerMode should be called
 * whenever the mode changes so loss and gain pick the right action.
 */
package at.orf.android.orfaudioplayer

import android.content.Context
import android.media.AudioManager
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat

import timber.log.Timber

internal class PlayerAudioManager(
    val context: Context,
    var playerMode: PlayerMode,
    val mediaSession: MediaSessionCompat
) : AudioManager.OnAudioFocusChangeListener {

    internal var audioManager: AudioManager? = null
    /**
     * Set only when a request was granted, so repeated register calls do not ask twice and a
     * refused request is retried on the next call.
     */
    private var registered = false
    /**
     * True when a loss stopped or paused something that was playing or buffering; read by the gain
     * branch to decide on resuming and by unregister(false) to keep focus.
     */
    private var audioFocusInterrupted = false

    /**
     * Media usage with speech content, passed into the focus request built in init.
     */
    private val playbackAttributes: AudioAttributesCompat? =
        AudioAttributesCompat.Builder()
            .setUsage(AudioAttributesCompat.USAGE_MEDIA)
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_SPEECH)
            .build()

    private var focusRequest: AudioFocusRequestCompat? = null

    init {
        audioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        playbackAttributes?.let {
            // The request uses this object as listener; setWillPauseWhenDucked(false) tells the
            // system the app does not pause itself on a duck, so the system may lower the volume
            // for it.
            focusRequest = AudioFocusRequestCompat
                .Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
                .setAudioAttributes(it)
                .setWillPauseWhenDucked(false)
                .setOnAudioFocusChangeListener(this)
                .build()
        }
    }

    fun setCurrentPlayerMode(currentPlayerMode: PlayerMode) {
        this.playerMode = currentPlayerMode
    }

    fun register() {
        if (!registered) {
            // Both values are unwrapped with !!, so a missing AudioManager throws here;
            // focusRequest is set in init whenever playbackAttributes is non-null.
            val result = AudioManagerCompat.requestAudioFocus(audioManager!!, focusRequest!!)
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                registered = true
                Timber.d("Audio Focus REGISTERED")
            } else {
                Timber.d("Audio Focus COULDN'T REGISTER")
            }
        }
    }

    fun unregister(force: Boolean = true) {
        // force defaults to true; with force = false, focus is kept while an interrupted playback
        // waits for a gain. For example, unregister(false) after a transient pause does nothing,
        // so the later gain can still resume.
        if (registered && audioManager != null && focusRequest != null && (force || !audioFocusInterrupted)) {
            registered = false
            Timber.d("Audio Focus UNREGISTERED")
            AudioManagerCompat.abandonAudioFocusRequest(
                audioManager!!,
                focusRequest!!
            )
        }
    }

    override fun onAudioFocusChange(focusState: Int) {
        when (focusState) {
            // Ducking pauses nothing, so the flag is left as it is: the gain after this loss has
            // nothing of its own to resume.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                Timber.d("Audio Focus transient loss - can duck")
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Timber.d("Audio Focus transient loss - cannot duck playermode: $playerMode")
                // The state is read before any command is sent, so the flag reflects what was
                // audible at the moment of the loss.
                val oldState = mediaSession.controller.playbackState.state
                audioFocusInterrupted =
                    oldState == PlaybackStateCompat.STATE_PLAYING || oldState == PlaybackStateCompat.STATE_BUFFERING
                if (audioFocusInterrupted) {
                    // Live playback is stopped rather than paused; on gain it is restarted through
                    // MusicService instead of play().
                    if (playerMode == PlayerMode.LIVE) {
                        Timber.d("Audio Focus transient loss - cannot duck STOP")
                        mediaSession.controller.transportControls.stop()

                    } else {
                        Timber.d("Audio Focus transient loss - cannot duck PAUSE")
                        mediaSession.controller.transportControls.pause()
                    }
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                Timber.d("Audio Focus lost")
                // Stop playback
                val oldState = mediaSession.controller.playbackState.state
                audioFocusInterrupted =
                    oldState == PlaybackStateCompat.STATE_PLAYING || oldState == PlaybackStateCompat.STATE_BUFFERING
                // On a permanent loss, focus is released, also when nothing played, so the next
                // register asks again; the flag stays true until a later gain resets it.
                if (audioFocusInterrupted) {
                    mediaSession.controller.transportControls.stop()
                }
                // Called with the default force = true, so focus is abandoned whatever the flag
                // says.
                unregister()
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                if (audioFocusInterrupted) {
                    // resume where paused
                    if (playerMode == PlayerMode.LIVE) {
                        (context as MusicService).startLiveStream()
                    } else {
                        mediaSession.controller.transportControls.play()
                    }
                }
                // Cleared on every gain so that a second gain without a new loss does not resume
                // again.
                audioFocusInterrupted = false
            }
        }
    }
}
