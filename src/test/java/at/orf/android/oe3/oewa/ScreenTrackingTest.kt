/*
 * Starts the app with MusicService bound and checks that switching bottom tabs makes the
 * measurement log an Appeared entry for each destination's path. StandInServer starts once for the
 * class. The test builds its own activity and then waits until the stored offer id shows that the
 * configuration has arrived, because screens shown before that are not logged.
 */
package at.orf.android.oe3.oewa

import at.orf.android.oe3.BaseApplication
import at.orf.android.oe3.MainActivity
import at.orf.android.oe3.R
import at.orf.android.oe3.StandInServer
import at.orf.android.oe3.host.Host
import at.orf.android.oe3.host.ShadowBridgedMediaController
import at.orf.android.oe3.host.ShadowBridgedMediaSession
import androidx.preference.PreferenceManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowBridgedMediaSession::class, ShadowBridgedMediaController::class])
class ScreenTrackingTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = StandInServer.start()
    }

    /**
     * Koin is stopped after each test, so the next test's application can start its own context.
     */
    @After
    fun tearDown() = stopKoin()

    /**
     * Whether the audience-measurement stand-in logged the path under the base content path of the
     * stand-in's config (the built-in default differs).
     */
    private fun measured(path: String) = ShadowLog.getLogs().any {
        // Only lines under the IOMB tag count, and only when they end with the full path, so a
        // path logged under another base does not match.
        it.tag == "IOMB" && it.msg.endsWith("Appeared RedCont/KulturUndFreizeit/Musik/standin/$path")
    }

    @Test
    fun eachDestinationReachesTheAudienceMeasurementOnceConfigured() {
        val app = RuntimeEnvironment.getApplication()
        Host.runStartupProviders(app)
        Host.addPassthroughDecoders()
        Host.bindMusicService(app)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        // Screens shown before the config has loaded are not measured: wait for it.
        Host.runUntil { preferences.getString("KEY_OEWA_OFFERID", null) == "standin" }

        val tabs = main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!
        // Each tab switch has its own wait, so a timeout points at the tab whose path was not
        // logged.
        tabs.selectedItemId = R.id.more_dest
        Host.runUntil { measured(OewaPath.Builder().category(OewaPath.Categories.more()).build()) }
        tabs.selectedItemId = R.id.live_dest
        Host.runUntil { measured(OewaPath.Builder().category(OewaPath.Categories.player()).build()) }
    }
}
