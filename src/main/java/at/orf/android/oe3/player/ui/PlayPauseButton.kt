/*
 * Compound view that inflates a play button, a pause button and a progress bar into itself and
 * shows one of them according to the playback state. updatePlayerState picks one of three private
 * visibility setters, while updatePlayerMode only swaps the pause button's icon, so the two calls
 * are independent and can arrive in any order.
 */
package at.orf.android.oe3.player.ui

import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.ButtonPlaypauseBinding
import at.orf.android.orfaudioplayer.PlayerMode

class PlayPauseButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding = ButtonPlaypauseBinding.inflate(LayoutInflater.from(context), this, true)

    fun updatePlayerState(playerStateCompat: PlaybackStateCompat) {
        when {
            playerStateCompat.state == PlaybackStateCompat.STATE_BUFFERING -> {
                loading()
            }
            // Every state other than buffering and playing, such as paused, stopped or error,
            // shows the play button, so only STATE_PLAYING reaches the else branch.
            playerStateCompat.state != PlaybackStateCompat.STATE_BUFFERING && playerStateCompat.state != PlaybackStateCompat.STATE_PLAYING -> {
                stopped()
            }
            else -> {
                playing()
            }
        }
    }

    /**
     * In LIVE mode the pause button shows a stop icon; podcast and on-demand modes use ExoPlayer's
     * pause icon.
     */
    fun updatePlayerMode(playerMode: PlayerMode) {
        when (playerMode) {
            PlayerMode.LIVE -> binding.btnPause.setImageResource(R.drawable.ic_stop)
            PlayerMode.PODCAST, PlayerMode.ON_DEMAND ->
                binding.btnPause.setImageResource(com.google.android.exoplayer2.ui.R.drawable.exo_icon_pause)
        }
    }

    /**
     * Hidden views are made invisible rather than gone, so they keep their layout space and the
     * control does not change size between states.
     */
    private fun playing() = with(binding) {
        btnPlay.isInvisible = true
        btnPause.isVisible = true
        progressBar.isInvisible = true
    }

    private fun loading() = with(binding) {
        btnPlay.isInvisible = true
        btnPause.isInvisible = true
        progressBar.isVisible = true
    }

    private fun stopped() = with(binding) {
        btnPlay.isVisible = true
        btnPause.isInvisible = true
        progressBar.isInvisible = true
    }
}
