/*
 * Robolectric tests run the push screens against the server that StandInServer starts. They cover
 * topics with their groups and subscribe switches, the panel shown without notification
 * permission, the last-messages list, incoming Firebase messages with their notification taps, and
 * token registration. registered() asks the push service for a fresh identifier under a
 * nanoTime-based token and saves it in TokenIdentifierRepository. Tests then compare the rows on
 * screen with what PushApi returns for that same identifier. Koin is stopped after every test.
 */
package at.orf.android.oe3.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import at.orf.android.oe3.BaseApplication
import at.orf.android.oe3.R
import at.orf.android.oe3.StandInServer
import at.orf.android.oe3.gdpr.GdprActivity
import at.orf.android.oe3.gdpr.GdprRepository
import at.orf.android.oe3.gdpr.GdprSettings
import at.orf.android.oe3.host.Host
import at.orf.android.oe3.host.MainScreen
import at.orf.android.oe3.host.Screen
import at.orf.android.oe3.host.ShadowBridgedMediaController
import at.orf.android.oe3.host.ShadowBridgedMediaSession
import at.orf.android.oe3.host.ShadowPlayServicesPresent
import at.orf.android.oe3.push.api.PushApi
import at.orf.android.oe3.push.repositories.TokenIdentifierRepository
import at.orf.android.oe3.push.services.MyFirebaseMessagingService
import at.orf.android.orfaudioplayer.common.MediaSessionConnection
import com.google.firebase.messaging.RemoteMessage
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Push topics, last push messages and receiving a push, as a user runs them on the stand-in's push service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, qualifiers = "h1000dp", shadows = [ShadowBridgedMediaSession::class, ShadowBridgedMediaController::class, ShadowPlayServicesPresent::class])
class PushJobTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = StandInServer.start()
    }

    /**
     * Stopping Koin clears the global context, so the next test's application starts with new
     * definitions.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * Both properties are getters and resolve from Koin on every use, so they are only valid while
     * Koin runs.
     */
    private val api get() = GlobalContext.get().get<PushApi>()
    private val ids get() = GlobalContext.get().get<TokenIdentifierRepository>()

    /** The device as registered with the push service under a token of its own. */
    private fun registered(): String = runBlocking { api.registerToken("job13-${System.nanoTime()}").body()!!.tokenIdentifier!! }
        .also { ids.saveTokenIdentifier(it) }

    /**
     * Every top-level topic is flattened together with its child topics, and only those whose
     * isSubscribed is true are kept, with null counting as not subscribed. For example, a group
     * with one subscribed child yields just that child's id.
     */
    private fun subscribed(id: String) = runBlocking { api.getTopics(id) }.flatMap { listOf(it) + it.childTopics.orEmpty() }
        .filter { it.isSubscribed == true }.map { it.id }

    @Test
    fun topicsShowTheirGroupsAGroupItsTopicsAndASwitchSubscribesAndUnsubscribes() {
        val id = registered()
        val screen = MainScreen()
        screen.openFromMore(R.string.push, R.id.push_dest)
        val topics = runBlocking { api.getTopics(id) }
        // The expected rows are two fixed rows, the root description and last messages, each with
        // one text. They are followed by one [name, description] row per topic, in service order.
        assertEquals(listOf(listOf(screen.main.getString(R.string.push_root_description)), listOf(screen.main.getString(R.string.push_last_messages))) +
            topics.map { listOf(it.name, it.description) }, screen.rows(2 + topics.size))

        val group = topics.first { !it.childTopics.isNullOrEmpty() }
        screen.row(group.name!!).performClick()
        // The group screen counts as shown once the current fragment carries a topic argument and
        // is resumed.
        Host.runUntil { screen.current().arguments?.get("topic") != null && screen.current().isResumed }
        val children = group.childTopics!!
        // The group screen starts with a row that has no texts, and each child topic follows it.
        assertEquals(listOf(emptyList<String>()) + children.map { listOf(it.name, it.description) }, screen.rows(1 + children.size))
        println(Screen.describe(screen.main))

        val topic = children.first()
        fun switch() = screen.row(topic.name!!).findViewById<SwitchCompat>(R.id.subscribe)!!
        fun states(row: View) = listOf(R.id.loading, R.id.subscribe).map { row.findViewById<View>(it)!!.visibility }
        // A new holder is created for position 1, the first child after the text-less row, and
        // bound to it, so the states reflect the adapter's current data even before the visible
        // row is redrawn.
        fun bound() = screen.list().adapter!!.let { a -> a.createViewHolder(screen.list(), a.getItemViewType(1)).also { a.bindViewHolder(it, 1) }.itemView }
        // The same topic is subscribed on the first pass and unsubscribed on the second. Each pass
        // checks the row, the switch and the service.
        for (on in listOf(true, false)) {
            switch().performClick()
            // the row shows loading until the service answers, then the stored state
            assertEquals(listOf(View.VISIBLE, View.INVISIBLE), states(bound()))
            Host.runUntil { states(bound()) == listOf(View.INVISIBLE, View.VISIBLE) }
            // The test waits until no layout is pending, so switch() reads the row after it has
            // been rebound.
            Host.runUntil { !screen.list().isLayoutRequested }
            assertEquals(on, switch().isChecked)
            // The service's own view of the subscription must match the switch: just this topic
            // while on, and nothing after turning it off.
            assertEquals(if (on) listOf(topic.id) else emptyList<String>(), subscribed(id))
        }
    }

    @Test
    fun withoutNotificationPermissionThePanelShowsAndOpensTheAppSettings() {
        val screen = MainScreen()
        // Notifications are turned off before the screen opens, so the panel is what the screen
        // first shows.
        shadowOf(screen.app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        screen.openFromMore(R.string.push, R.id.push_dest)
        val view = screen.current().requireView()
        assertTrue(view.findViewById<View>(R.id.no_permission_layout)!!.isShown)
        assertTrue(screen.shows(screen.main.getString(R.string.push_permission_not_granted_text)))
        assertFalse(view.findViewById<View>(R.id.swipe_refresh)!!.isShown)
        view.findViewById<View>(R.id.actionButton)!!.performClick()
        val settings = screen.startedIntent()!!
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:at.orf.android.oe3", settings.data.toString())

        // switched on there: back in the app, the topics show
        shadowOf(screen.app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
        // Pausing and resuming the activity makes the screen check permission again. The same view
        // is then expected to hide the panel and list the topics.
        screen.controller.pause().resume()
        assertFalse(view.findViewById<View>(R.id.no_permission_layout)!!.isShown)
        screen.rows(5)
    }

    @Test
    fun lastMessagesListTheServiceMessagesAndATapOpensItsUrl() {
        val id = registered()
        val screen = MainScreen()
        screen.openFromMore(R.string.push, R.id.push_dest)
        // Waiting for the two fixed rows ensures the last-messages row exists before it is tapped.
        screen.rows(2)
        screen.row(screen.main.getString(R.string.push_last_messages)).performClick()
        Host.runUntil { screen.nav().currentDestination!!.id == R.id.last_push_message_desc && screen.current().isResumed }
        val messages = runBlocking { api.getLastPushMessages(id) }
        // Each message row is expected to show its creation date as dd.MM.yyyy, then its title,
        // then its content, in service order.
        assertEquals(messages.map { listOf(it.creationDate!!.toString("dd.MM.yyyy"), it.title, it.content) }, screen.rows(messages.size))
        println(Screen.describe(screen.main))

        screen.row(messages[0].title!!).performClick()
        val open = screen.startedIntent()!!
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(messages[0].url, open.data.toString())
    }

    /**
     * Every pair becomes a string extra of the Bundle that the RemoteMessage wraps.
     */
    private fun push(vararg pairs: Pair<String, String>) = RemoteMessage(Bundle().apply { pairs.forEach { putString(it.first, it.second) } })

    /** A push with a notification (and [data]) arrives; its notification is tapped by a user who gave consent before. */
    private fun notifiedAndTapped(vararg data: Pair<String, String>): MainScreen {
        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // This first message carries only data, so notification 2 must not be posted for it.
        service.onMessageReceived(push(*data))
        // By its id: a media notification of an earlier test's player may still be updated.
        assertNull(notifications.getNotification(2))

        // The same data is sent again with the gcm.n.* notification keys added, and this time
        // notification 2 must appear with this title and text.
        service.onMessageReceived(push("gcm.n.e" to "1", "gcm.n.title" to "Eilmeldung", "gcm.n.body" to "Alles läuft.", *data))
        val notification = notifications.getNotification(2)!!
        assertEquals("Eilmeldung", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Alles läuft.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // Startup providers must have run before Koin can supply GdprRepository. Consent is saved
        // next, so GdprActivity, started with the notification's saved content intent, passes
        // straight on to the main activity.
        Host.runStartupProviders(app)
        GlobalContext.get().get<GdprRepository>().saveSettings(GdprSettings(), true)
        val gdpr = Robolectric.buildActivity(GdprActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        return MainScreen(shadowOf(gdpr).nextStartedActivity!!)
    }

    @Test
    fun aPushTapOpensTheLastMessages() {
        val screen = notifiedAndTapped("id" to "4711")
        // This push set no category, so the tap is expected to deliver the category General.
        assertEquals("General", screen.main.intent.getStringExtra("category"))
        Host.runUntil { screen.nav().currentDestination!!.id == R.id.last_push_message_desc && screen.current().isResumed }
    }

    @Test
    fun aLivetickerPushTapPlaysTheLiveStream() {
        // Passthrough decoders are registered because the tap is expected to start playback.
        Host.addPassthroughDecoders()
        val screen = notifiedAndTapped("category" to "Liveticker")
        val connection = GlobalContext.get().get<MediaSessionConnection>()
        Host.runUntil { connection.playbackState.value?.state == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(R.id.live_dest, screen.nav().currentDestination!!.id)
    }

    @Test
    fun aNewTokenIsRegisteredAndAfterwardsUpdated() {
        Host.runStartupProviders(RuntimeEnvironment.getApplication())
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val token = "job13-${System.nanoTime()}"
        service.onNewToken(token)
        // onNewToken stores the identifier in the background, so the test waits until the
        // repository reports stored data.
        Host.runUntil { ids.storeHasData() }
        // Registering the same token again is expected to return the identifier it already has,
        // which must be the one the app stored.
        val id = runBlocking { api.registerToken(token).body()!!.tokenIdentifier }
        assertEquals(id, ids.getTokenIdentifier())

        // the app's HTTP log (OkHttp's logger) shows the service's answer to the update
        val answers = mutableListOf<String>()
        // OkHttp may log from threads other than the test thread, so both writing and reading
        // answers take the list's lock.
        val log = object : Handler() {
            override fun publish(record: LogRecord) { synchronized(answers) { answers += record.message } }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(log)
        service.onNewToken("$token-b")
        // The trailing space after the query ends the match at the new token, and the wait
        // succeeds only on a line that reports 204 for this identifier's update.
        Host.runUntil { synchronized(answers) { answers.any { it.startsWith("<-- 204") && it.contains("/Push.WebApi/tokens/$id?token=$token-b ") } } }
        // The handler is removed so later logging does not keep filling answers.
        Logger.getLogger(OkHttpClient::class.java.name).removeHandler(log)
        assertEquals(id, ids.getTokenIdentifier())
    }
}
