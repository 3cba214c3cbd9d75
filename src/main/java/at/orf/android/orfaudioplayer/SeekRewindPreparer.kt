/*
 * Publishes a "Rückwärts" custom action on the media session through MediaSessionConnector and
 * hands every invocation to MusicService.seekRewindCurrentStream.
 */
package at.orf.android.orfaudioplayer

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector

import timber.log.Timber

class SeekRewindPreparer(
    private val musicService: MusicService
) : MediaSessionConnector.CustomActionProvider {

  override fun getCustomAction(player: Player): PlaybackStateCompat.CustomAction {
    return PlaybackStateCompat.CustomAction.Builder(
        SEEK_REWIND,
        "Rückwärts",
        R.drawable.ic_rewind
    ).build()
  }

  /**
   * The action string is not checked because the connector routes to this provider only the action
   * id it returned from getCustomAction.
   */
  override fun onCustomAction(
      player: Player,
      action: String,
      extras: Bundle?
  ) {
    Timber.d("onCustomAction preparer: $action")
    musicService.seekRewindCurrentStream()
  }
}
