/*
 * Drives the studio tab through the real activity under Robolectric against StandInServer. It
 * waits until the config has stored the live-cam preview key in default shared preferences,
 * switches the bottom navigation to the studio destination, and follows Glide's request on the
 * preview image across a live refresh. It then clicks play, builds VideoActivity from the captured
 * intent, checks the page the WebView loads and which permissions its WebChromeClient grants, and
 * toggles picture-in-picture. Koin is stopped after each test so the next application start can
 * register its modules again.
 */
package at.orf.android.oe3.studio

import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebView
import androidx.fragment.app.Fragment
import at.orf.android.oe3.BaseApplication
import at.orf.android.oe3.R
import at.orf.android.oe3.StandInServer
import at.orf.android.oe3.host.Host
import at.orf.android.oe3.host.MainScreen
import at.orf.android.oe3.host.ShadowBridgedMediaController
import at.orf.android.oe3.host.ShadowBridgedMediaSession
import at.orf.android.oe3.video.VideoActivity
import at.orf.android.orfaudioplayer.viewmodel.ModeratorViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import android.widget.ImageView
import androidx.preference.PreferenceManager
import com.bumptech.glide.request.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The studio tab: the live-cam preview from the config, and the live cam in VideoActivity with picture-in-picture. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowBridgedMediaSession::class, ShadowBridgedMediaController::class])
class StudioJobTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = StandInServer.start()
    }

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun previewComesFromTheConfigAndReloadsWithEachLiveRefreshAndPlayOpensTheLiveCamWithPictureInPicture() {
        val main = MainScreen().main
        // The tab is only opened after this key exists, so the preview model checked below comes
        // from a stored config value.
        Host.runUntil { PreferenceManager.getDefaultSharedPreferences(app).contains("KEY_LIVE_CAM_PREVIEW") }
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.selectedItemId = R.id.studio_dest
        lateinit var studio: Fragment
        // Polls the nav host's primary navigation fragment; `also` captures whatever is there on
        // every poll, but the loop only ends once the captured fragment is a StudioFragment.
        Host.runUntil { main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment?.also { studio = it } is StudioFragment }
        // Glide's request for the preview: its model is the URL, and each load is a new request.
        fun preview() = studio.requireView().findViewById<ImageView>(R.id.studio_screenshot)!!.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as Request?
        Host.runUntil { preview()?.isComplete == true }
        assertTrue(preview().toString(), preview().toString().contains("[model=https://config.radio.example/radio-api/Content/Assets/livecam.jpg,"))

        // Keeps the completed request for the identity check below, then reaches the fragment's
        // ModeratorViewModel through `moderatorViewModel$delegate`, the backing field Kotlin
        // generates for a property delegated to a Lazy, and calls refreshLive on it directly.
        val first = preview()
        ((StudioFragment::class.java.getDeclaredField("moderatorViewModel\$delegate").apply { isAccessible = true }
            .get(studio) as Lazy<*>).value as ModeratorViewModel).refreshLive()
        // Uses !== so any new completed request counts, even one for the same model as before.
        Host.runUntil { preview() !== first && preview()?.isComplete == true }

        studio.requireView().findViewById<View>(R.id.play_video_button)!!.performClick()
        // nextStartedActivity pops the intent the click sent; Robolectric does not launch it, so
        // VideoActivity is built from that intent by hand.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, intent.component!!.className)
        val video = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
        val web = video.findViewById<WebView>(R.id.web_view)!!
        // The URL may be loaded after setup returns, so the test waits for the shadow to record a
        // load before comparing.
        Host.runUntil { shadowOf(web).lastLoadedUrl != null }
        assertEquals("https://feeds.radio.example/RadioAppBackend/Content/Live/livecam.html", shadowOf(web).lastLoadedUrl)
        // Protected media is granted alone, not the microphone asked for alongside.
        assertEquals(listOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID),
            Host.granted(shadowOf(web).webChromeClient, PermissionRequest.RESOURCE_AUDIO_CAPTURE, PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID))

        val pip = video.findViewById<View>(R.id.toggle_pip)!!
        assertEquals(View.VISIBLE, pip.visibility)
        pip.performClick()
        // The click asks for picture-in-picture; the wait passes once the activity reports that
        // mode.
        Host.runUntil { video.isInPictureInPictureMode }
        video.onPictureInPictureModeChanged(true, video.resources.configuration) // the system's part
        // INVISIBLE rather than GONE, so the toggle keeps its place in the layout while hidden.
        assertEquals(View.INVISIBLE, pip.visibility)
    }
}
