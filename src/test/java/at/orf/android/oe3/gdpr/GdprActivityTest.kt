package at.orf.android.oe3.gdpr

import android.content.Intent
import at.orf.android.oe3.BaseApplication
import at.orf.android.oe3.MainActivity
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
