/*
 * Runs the app's first launch under Robolectric, with the server that StandInServer starts
 * answering its calls. The test goes through the consent screen and checks that it hands over to
 * MainActivity. It then waits until the broadcast airing now, fetched from the same RadioApi the
 * app uses, appears on screen. Finally it checks the bottom tabs and the start destination, and
 * prints each screen's description.
 */
package at.orf.android.oe3

import android.content.Intent
import android.view.View
import androidx.navigation.findNavController
import at.orf.android.oe3.gdpr.GdprActivity
import at.orf.android.oe3.host.Host
import at.orf.android.oe3.host.Screen
import at.orf.android.oe3.host.ShadowBridgedMediaController
import at.orf.android.oe3.host.ShadowBridgedMediaSession
import at.orf.android.orfaudioplayer.api.RadioApi
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The app as a user opens it from the launcher, against the stand-in; prints what it shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowBridgedMediaSession::class, ShadowBridgedMediaController::class])
class AppStartTest {

    /**
     * Starts the server once per class, before any test builds the application.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = StandInServer.start()
    }

    /**
     * Koin's global context outlives a test, so stopping it lets the next test's application start
     * its own.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun opensOnConsentThenShowsTabsAndTheRunningBroadcast() {
        val app = RuntimeEnvironment.getApplication()
        Host.runStartupProviders(app)
        Host.addPassthroughDecoders()
        Host.bindMusicService(app)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val gdpr = Robolectric.buildActivity(GdprActivity::class.java, launch).setup().get()
        // The consent screen fills its views asynchronously, so the test waits for the button
        // before clicking it.
        Host.runUntil { gdpr.findViewById<View>(R.id.activateButton) != null }
        println(Screen.describe(gdpr))

        gdpr.findViewById<View>(R.id.activateButton)!!.performClick()
        Host.runUntil { gdpr.findViewById<View>(R.id.acceptAllCookiesButton) != null }
        gdpr.findViewById<View>(R.id.acceptAllCookiesButton)!!.performClick()
        // The accept click does not show MainActivity by itself. It only records the started
        // intent, and the test builds that activity from this same intent.
        val next: Intent = shadowOf(gdpr).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // first throws if no live broadcast has started and not yet ended. That makes the test
        // depend on the server's schedule covering the current time.
        val running = runBlocking { GlobalContext.get().get<RadioApi>().getLive().body()!! }
            .first { it.startISO!!.isBeforeNow && it.endISO!!.isAfterNow }
        Host.runUntil { Screen.texts(main.window.decorView).contains(running.title) }
        println(Screen.describe(main))

        // The count and destination ids are checked as they stand, after the running title is
        // shown.
        assertEquals(5, main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.menu.size())
        assertEquals(R.id.live_dest, main.findNavController(R.id.my_nav_host_fragment).currentDestination!!.id)
    }
}
