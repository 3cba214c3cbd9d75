/*
 * Registers itself with the context for the noisy broadcast and, on receipt, pauses through a
 * media controller bound to the given session token. The registered flag makes register and
 * unregister idempotent, so repeated calls neither register twice nor unregister a receiver that
 * is not registered, which would throw.
 */
package at.orf.android.orfaudioplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat

/**
 * Pauses playback when audio becomes noisy (headphones unplugged), while registered.
 */
class BecomingNoisyReceiver(
    private val context: Context,
    sessionToken: MediaSessionCompat.Token
) : BroadcastReceiver() {

    private val noisyIntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    /**
     * Created once, so every broadcast goes through the same controller.
     */
    private val controller = MediaControllerCompat(context, sessionToken)
    private var registered = false

    fun register() {
        if (!registered) {
            context.registerReceiver(this, noisyIntentFilter)
            registered = true
        }
    }

    fun unregister() {
        if (registered) {
            context.unregisterReceiver(this)
            registered = false
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            controller.transportControls.pause()
        }
    }
}
