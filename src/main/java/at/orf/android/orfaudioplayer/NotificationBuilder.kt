/*
 * Makes the media notification for a session: it reads metadata and playback state through a
 * controller on the token, picks a play or pause action and builds a MediaStyle notification on
 * the now-playing channel, creating that channel first on Android O and later. It does not post
 * the notification.
 */
package at.orf.android.orfaudioplayer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import com.google.android.exoplayer2.ui.R as ExoR

/**
 * Used both to create the channel and to build on it, so the two must stay the same string.
 */
const val NOW_PLAYING_CHANNEL = "at.orf.android.orfaudioplayer.media.NOW_PLAYING"

/**
 * Builds the now-playing notification from the session's metadata, with play or pause.
 */
class NotificationBuilder(private val context: Context) {

    private val platformNotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun buildNotification(sessionToken: MediaSessionCompat.Token): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNowPlayingChannel()
        }
        val controller = MediaControllerCompat(context, sessionToken)
        val description = controller.metadata?.description
        // Buffering counts as playing, so the button shows pause while audio loads; a null state
        // counts as paused.
        val isPlaying = controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING ||
            controller.playbackState?.state == PlaybackStateCompat.STATE_BUFFERING

        // The pending intent sends a pause or play media button event, which MediaButtonReceiver
        // passes on to the session.
        val playPause = if (isPlaying) {
            NotificationCompat.Action(ExoR.drawable.exo_notification_pause, context.getString(R.string.notification_pause),
                MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PAUSE))
        } else {
            NotificationCompat.Action(ExoR.drawable.exo_notification_play, context.getString(R.string.notification_play),
                MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY))
        }

        // Only-alert-once keeps a rebuilt notification posted again under the same id from
        // alerting again; the compact view shows action 0, the play/pause button, which is the
        // only action added.
        return NotificationCompat.Builder(context, NOW_PLAYING_CHANNEL)
            .setContentIntent(controller.sessionActivity)
            .setContentTitle(description?.title)
            .setContentText(description?.subtitle)
            .setLargeIcon(description?.iconBitmap)
            .setSmallIcon(R.drawable.ic_player_notification)
            .setOnlyAlertOnce(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(playPause)
            .setStyle(MediaStyle().setMediaSession(sessionToken).setShowActionsInCompactView(0))
            .build()
    }

    private fun createNowPlayingChannel() {
        // Creation is skipped when the channel exists; low importance keeps the now-playing
        // notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            platformNotificationManager.getNotificationChannel(NOW_PLAYING_CHANNEL) == null) {
            val channel = NotificationChannel(NOW_PLAYING_CHANNEL, context.getString(R.string.notification_channel),
                NotificationManager.IMPORTANCE_LOW)
            channel.description = context.getString(R.string.notification_channel_description)
            platformNotificationManager.createNotificationChannel(channel)
        }
    }
}
