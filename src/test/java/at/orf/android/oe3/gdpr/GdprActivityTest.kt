package at.orf.android.oe3.gdpr

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.widget.CompoundButton
import at.orf.android.oe3.R
import at.orf.android.oe3.BaseApplication
import at.orf.android.oe3.MainActivity
import org.joda.time.DateTime
import org.junit.After
import org.junit.Before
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

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class GdprActivityTest {

    @Before
    fun setUp() = Host.runStartupProviders(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = stopKoin()

    private val repository get() = GlobalContext.get().get<GdprRepository>()

    /** Stores settings saved [savedAt], opens the launcher activity and returns what it started. */
    private fun launchWith(savedAt: DateTime, marketing: Boolean, social: Int = GdprSettings.SOCIAL_ACTIVATED): Intent? {
        repository.saveSettings(GdprSettings().also {
            it.savedAt = savedAt
            it.marketingCookies = marketing
            it.social = social
        }, false)
        val launch = Intent(RuntimeEnvironment.getApplication(), GdprActivity::class.java).putExtra("category", "Liveticker")
        val activity = Robolectric.buildActivity(GdprActivity::class.java, launch).setup().get()
        return shadowOf(activity).nextStartedActivity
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
        activity.findViewById<CompoundButton>(R.id.marketing_cookies_switch)!!.isChecked = true
        click(R.id.saveButton)

        val stored = repository.getSettings()
        assertEquals(GdprSettings.SOCIAL_ACTIVATED, stored.social)
        assertTrue(stored.marketingCookies)
        assertTrue(CookieManager.getInstance().getCookie("broadcaster.example")!!.contains("oon-ds-ads=true"))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun validStoredConsentSkipsToMainActivityPassingTheCategory() {
        val next = launchWith(DateTime.now().minusDays(179), marketing = false)!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("Liveticker", next.getStringExtra("category"))
        assertEquals(MainActivity::class.java.name, launchWith(DateTime.now().minusMonths(17), marketing = true)!!.component!!.className)
    }

    @Test
    fun expiredOrOnlyOnceConsentAsksAgain() {
        assertNull(launchWith(DateTime.now().minusDays(181), marketing = false))
        assertNull(launchWith(DateTime.now().minusMonths(19), marketing = true))
        assertNull(launchWith(DateTime.now().minusDays(1), marketing = true, social = GdprSettings.SOCIAL_ONLY_ONCE))
    }
}
