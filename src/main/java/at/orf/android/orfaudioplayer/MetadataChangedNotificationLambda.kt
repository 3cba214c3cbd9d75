/*
 * Refreshes the playback notification from the playback state captured when
 * MediaControllerCallback saw the metadata change.
 */
package at.orf.android.orfaudioplayer

import android.support.v4.media.session.PlaybackStateCompat

internal class MetadataChangedNotificationLambda(
        private val callback: MusicService.MediaControllerCallback,
        private val playbackState: PlaybackStateCompat
) {
    fun run() {
        callback.updateNotification(playbackState)
    }
}
