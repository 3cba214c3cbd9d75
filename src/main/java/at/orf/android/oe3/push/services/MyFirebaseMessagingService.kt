/*
 * Handles Firebase Cloud Messaging callbacks. A message with a notification payload is shown as a
 * local notification through NotificationHelper. Each new token is sent through the injected
 * PushRepository. Whether the token is updated or registered depends on whether
 * TokenIdentifierRepository holds a non-empty identifier. Both calls run in GlobalScope
 * coroutines, and their failures are only logged.
 */
package at.orf.android.oe3.push.services

import at.orf.android.oe3.push.repositories.PushRepository
import at.orf.android.oe3.push.repositories.TokenIdentifierRepository
import at.orf.android.oe3.push.util.NotificationHelper

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

import timber.log.Timber

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Koin resolves these repositories lazily, on first access.
     */
    private val tokenIdentifierRepository: TokenIdentifierRepository by inject()
    private val pushRepository: PushRepository by inject()


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("From: %s", remoteMessage.from)

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Timber.d("Message data payload: %s", remoteMessage.data)
            // A data payload only triggers a log line here; its contents are not processed
            // further.
            handleNow()
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Timber.d("Message Notification Body: %s", it.body)
            // The category is read from the data payload key "category". A missing or empty value
            // becomes "General", so data without that key yields "General".
            val notificationCategory =
                remoteMessage.data["category"]?.takeIf { it.isNotEmpty() } ?: "General"
            Timber.d("Message Notification Category: %s", notificationCategory)
            val helper = NotificationHelper(this)
            val notification = helper.buildNotification(
                remoteMessage.notification?.title,
                remoteMessage.notification?.body,
                notificationCategory,
            )
            // The same id 2 is passed for every message.
            helper.showNotification(2, notification)
        }
    }

    private fun handleNow() {
        Timber.d("Short lived task is done.")
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        sendRegistrationToServer(token)
        Timber.d("Refreshed token: $token")
    }

    private fun sendRegistrationToServer(token: String) {
        // A non-empty stored identifier selects updateToken, while an empty or absent one selects
        // registerToken. Each call catches its own exception inside the coroutine, so a failure
        // never reaches onNewToken.
        if (tokenIdentifierRepository.storeHasData()) {
            GlobalScope.launch {
                try {
                    pushRepository.updateToken(token)
                    Timber.d("Token updated")
                } catch (e: Exception) {
                    Timber.d("Update Token failed: ${e.localizedMessage}")
                }
            }
        } else {
            GlobalScope.launch {
                try {
                    pushRepository.registerToken(token)
                } catch (e: Exception) {
                    Timber.d("Token Identifier failed: ${e.localizedMessage}")
                }
            }
        }
    }

    private fun sendNotification(messageBody: String) {

    }
}
