package at.orf.android.oe3.push.util

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import at.orf.android.oe3.R

/**
 * Builds and shows push notifications on the push channel; tapping one opens the app's launcher
 * activity with the message's category as the extra "category".
 */
class NotificationHelper(private val context: Context) {

    private val channelId = context.getString(R.string.notification_channel)

    fun buildNotification(title: String?, body: String?, category: String): Notification {
        // Creating an existing channel again only updates its name and description, so this can
        // run on every build; the importance stays as first created.
        val channel = NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_DEFAULT)
            .setName(channelId)
            .setDescription(context.getString(R.string.notification_channel_description))
            .build()
        NotificationManagerCompat.from(context).createNotificationChannel(channel)
        // The launcher activity by its component only: an intent equal to the task's launch intent
        // would just bring the running task to the front and drop the category.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component
        val intent = Intent().setComponent(launcher).putExtra("category", category)
        // Request code 0 and an intent that differs only in extras make all these notifications
        // share one PendingIntent; FLAG_UPDATE_CURRENT puts the latest category in it. Android 12
        // and later require a mutability flag such as FLAG_IMMUTABLE.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
    }

    /**
     * The id picks the notification: the same id replaces one already shown, a new id adds
     * another.
     */
    fun showNotification(id: Int, notification: Notification) {
        NotificationManagerCompat.from(context).notify(id, notification)
    }
}
