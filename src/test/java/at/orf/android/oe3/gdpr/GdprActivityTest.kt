/*
 * Tests GdprActivity, the consent flow, under Robolectric. Each test stores or clicks through
 * settings, then checks the GdprSettings kept by GdprRepository, the cookies in CookieManager, the
 * URL the WebView loaded and the activity started next. launchWith saves settings of a given age
 * before launch and returns the started intent; null means the consent screen stayed. Koin is
 * started for each test in setUp and stopped in tearDown. StandInServer is started once for the
 * class.
 */
package at.orf.android.oe3.gdpr

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.navigation.findNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.R
import at.orf.android.oe3.BaseApplication
import at.orf.android.oe3.MainActivity
import at.orf.android.oe3.StandInServer
import at.orf.android.oe3.host.ShadowBridgedMediaController
import at.orf.android.oe3.host.ShadowBridgedMediaSession
import at.orf.android.oe3.push.util.NotificationHelper
import at.orf.android.oe3.stories.ui.StoryDetailFragment
import at.orf.android.oe3.stories.ui.StoryFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.didomi.sdk.Didomi
import java.time.Duration
import org.joda.time.DateTime
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import at.orf.android.oe3.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, shadows = [ShadowBridgedMediaSession::class, ShadowBridgedMediaController::class])
class GdprActivityTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = StandInServer.start()
    }

    @Before
    fun setUp() = Host.runStartupProviders(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = stopKoin()

    /**
     * Looked up on each access, because every test gets a new Koin container.
     */
    private val repository get() = GlobalContext.get().get<GdprRepository>()

    /** Stores settings saved [savedAt], opens the launcher activity and returns what it started. */
    private fun launchWith(savedAt: DateTime, marketing: Boolean, social: Int = GdprSettings.SOCIAL_ACTIVATED): Intent? {
        // Saved before the activity is built, so the activity already finds these settings when it
        // is created.
        repository.saveSettings(GdprSettings().also {
            it.savedAt = savedAt
            it.marketingCookies = marketing
            it.social = social
        }, false)
        val launch = Intent(RuntimeEnvironment.getApplication(), GdprActivity::class.java).putExtra("category", "Liveticker")
        val activity = Robolectric.buildActivity(GdprActivity::class.java, launch).setup().get()
        // Null when the activity started nothing, that is, when it asks for consent again.
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * Idling the main looper runs the work the click posted, such as fragment changes, before the
     * next assertion.
     */
    private fun click(activity: android.app.Activity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun gdprCookie() = CookieManager.getInstance().getCookie("broadcaster.example").orEmpty()

    @Test
    fun doneInTheActionBarLeavesRepeatedConsentForMainActivity() {
        // Settings 181 days old count as expired, so the consent screen with its Done action stays
        // open.
        repository.saveSettings(GdprSettings().apply { savedAt = DateTime.now().minusDays(181) }, false)
        val activity = Robolectric.buildActivity(GdprActivity::class.java, Intent().putExtra("category", "General")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val done = ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, activity.getString(R.string.action_done), View.FIND_VIEWS_WITH_TEXT) }
        // single() demands exactly one view with the Done text. performClick returns true only
        // when a listener handled the click.
        assertTrue(done.single().isShown && done.single().performClick())
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("General", next.getStringExtra("category"))
    }

    @Test
    fun socialMediaSettingsStoreEachOfTheThreeChoicesWithItsCookie() {
        // The radio button expected to be checked on opening: activated on the first pass, then
        // the choice saved in the previous pass, which shows that the saved choice is restored.
        var shown = R.id.activated
        for ((choice, social, cookie) in listOf(Triple(R.id.activated, GdprSettings.SOCIAL_ACTIVATED, "oon-sm-activation=permanent"),
                Triple(R.id.deactivated, GdprSettings.SOCIAL_DEACTIVATED, "oon-sm-activation=;"), Triple(R.id.only_once, GdprSettings.SOCIAL_ONLY_ONCE, "oon-sm-activation=session"))) {
            val activity = Robolectric.buildActivity(GdprActivity::class.java).setup().get()
            click(activity, R.id.socialMediaSettings)
            assertEquals(shown, activity.findViewById<RadioGroup>(R.id.gdpr_radio_group)!!.checkedRadioButtonId)
            click(activity, choice)
            click(activity, R.id.saveButton)
            assertEquals(social, repository.getSettings().social)
            // Deactivating expires the cookie; the host's cookie store ignores a lower-case expires, so it stays empty.
            assertTrue(gdprCookie(), "${gdprCookie()};".contains(cookie))
            // After saving, the overview's accept-all button must be back among the activity's
            // views.
            assertTrue(activity.findViewById<View>(R.id.acceptAllCookiesButton) != null)
            shown = choice
        }
    }

    @Test
    fun cookiesOverviewAcceptAllStoresMarketingConsentAndOpensMainActivity() {
        val activity = Robolectric.buildActivity(GdprActivity::class.java).setup().get()
        click(activity, R.id.activateButton)
        click(activity, R.id.acceptAllCookiesButton)
        assertTrue(repository.getSettings().marketingCookies)
        // Accepting all must also mark the settings as saved.
        assertTrue(repository.hasSaveData())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun privacyPageAndTheCookieInfoPagesOpenInTheReadFragmentsWebView() {
        val activity = Robolectric.buildActivity(GdprActivity::class.java).setup().get()
        // Looks up the WebView again on each call, because back navigation replaces the fragment
        // that holds it.
        fun shownUrl() = shadowOf(activity.findViewById<WebView>(R.id.webView)!!).lastLoadedUrl
        click(activity, R.id.readGdpr)
        assertEquals("https://broadcaster.example/m/stories/datenschutz", shownUrl())
        // Back right after the page has finished: the spinner's delayed end finds the page gone.
        activity.findViewById<WebView>(R.id.webView)!!.let { shadowOf(it).webViewClient.onPageFinished(it, shownUrl()) }
        activity.onBackPressed()
        // Advancing the looper 300 ms lets the spinner's delayed end run after back has removed
        // the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        click(activity, R.id.activateButton)
        click(activity, R.id.cookieSettings)
        click(activity, R.id.infoButton1)
        assertEquals("https://broadcaster.example/stories/datenschutz-cookies/#notwendigecookies", shownUrl())
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Back returns to the cookie settings, so the second info button opens the other anchor on
        // the same page.
        click(activity, R.id.infoButton2)
        assertEquals("https://broadcaster.example/stories/datenschutz-cookies/#marketingcookies", shownUrl())
    }

    @Test
    fun laterStartFromAPushWithValidConsentGoesStraightToThePushScreen() {
        val app = RuntimeEnvironment.getApplication()
        Host.addPassthroughDecoders()
        Host.bindMusicService(app)
        // The first start goes through the launcher intent and accepts all cookies, so the later
        // start finds valid consent.
        val first = Robolectric.buildActivity(GdprActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        click(first, R.id.activateButton)
        click(first, R.id.acceptAllCookiesButton)

        // The intent that tapping a push notification of category "General" would send.
        val tap = shadowOf(NotificationHelper(app).buildNotification("Titel", "Text", "General").contentIntent).savedIntent
        val gdpr = Robolectric.buildActivity(GdprActivity::class.java, tap).setup().get()
        // MainActivity is built from the intent GdprActivity started, so that intent's extras must
        // lead it to the last push message.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(gdpr).nextStartedActivity).setup().get()
        Host.runUntil { main.findNavController(R.id.my_nav_host_fragment).currentDestination?.id == R.id.last_push_message_desc }
    }

    @Test
    fun mainActivityStartsTheConsentSdkWithTheStoredKeyAndStoryPagesGetItsScript() {
        val app = RuntimeEnvironment.getApplication()
        Host.addPassthroughDecoders()
        Host.bindMusicService(app)
        // The key an earlier start stored from the config.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("KEY_DIDOMI_APIKEY", "standin-key").apply()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The consent SDK must start with the key from preferences and the language "de", as its
        // log line shows.
        assertTrue(ShadowLog.getLogs().any { it.tag == "Didomi" && it.msg == "Initialized for standin-key in de" })
        // Its UI asks for consent once ready: the user ticks the first purpose.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        shadowOf(dialog).clickOnItem(0)
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The first item ticked in the SDK's dialog maps to the "cookies" purpose.
        assertEquals(setOf("cookies"), Didomi.getInstance().userStatus.purposes.consent.enabled)

        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view)!!.selectedItemId = R.id.stories_dest
        // The fragment currently shown inside the nav host.
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment
        // Keeps trying until the story list is filled and a click on its first row is handled.
        Host.runUntil { (shown() as? StoryFragment)?.view?.findViewById<RecyclerView>(R.id.recycler_view)
                ?.findViewHolderForAdapterPosition(0)?.itemView?.performClick() == true }
        Host.runUntil { shown() is StoryDetailFragment && shown()!!.view != null }
        val web = shown()!!.requireView().findViewById<WebView>(R.id.webView)!!
        val page = shadowOf(web)
        // The page the story opens finishes loading.
        page.webViewClient.onPageFinished(web, page.lastLoadedUrl)
        shadowOf(Looper.getMainLooper()).idle()
        // The script run on the finished page must carry the consented purpose and the language;
        // the script itself is the failure message.
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.contains("\"cookies\"") && page.lastEvaluatedJavascript.contains("\"de\""))
    }

    @Test
    fun consentFlowStoresTheMarketingChoiceWritesItsCookieAndOpensMainActivity() {
        val activity = Robolectric.buildActivity(GdprActivity::class.java).setup().get()
        fun click(id: Int) {
            activity.findViewById<View>(id)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        click(R.id.activateButton)
        click(R.id.cookieSettings)
        // The switch is set directly before saving, so the saved settings must pick up its state.
        activity.findViewById<CompoundButton>(R.id.marketing_cookies_switch)!!.isChecked = true
        click(R.id.saveButton)

        val stored = repository.getSettings()
        // Left untouched, social media keeps SOCIAL_ACTIVATED.
        assertEquals(GdprSettings.SOCIAL_ACTIVATED, stored.social)
        assertTrue(stored.marketingCookies)
        assertTrue(CookieManager.getInstance().getCookie("broadcaster.example")!!.contains("oon-ds-ads=true"))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun validStoredConsentSkipsToMainActivityPassingTheCategory() {
        // Consent 179 days old without marketing is still valid, and the "category" extra is
        // passed on to MainActivity.
        val next = launchWith(DateTime.now().minusDays(179), marketing = false)!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("Liveticker", next.getStringExtra("category"))
        // With marketing consent, settings 17 months old still skip the consent screen.
        assertEquals(MainActivity::class.java.name, launchWith(DateTime.now().minusMonths(17), marketing = true)!!.component!!.className)
    }

    @Test
    fun expiredOrOnlyOnceConsentAsksAgain() {
        // Consent without marketing lapses by 181 days and with marketing by 19 months;
        // SOCIAL_ONLY_ONCE asks again even a day later.
        assertNull(launchWith(DateTime.now().minusDays(181), marketing = false))
        assertNull(launchWith(DateTime.now().minusMonths(19), marketing = true))
        assertNull(launchWith(DateTime.now().minusDays(1), marketing = true, social = GdprSettings.SOCIAL_ONLY_ONCE))
    }
}
