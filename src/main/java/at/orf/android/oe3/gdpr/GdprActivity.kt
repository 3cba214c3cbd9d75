/*
 * Hosts the consent screens and decides at launch whether they are needed at all. onCreate shows
 * the overview fragment, then reads the stored settings from GdprRepository. On a fresh start with
 * saved, still-valid consent it forwards straight to MainActivity. The fragments and the menu's
 * done item all leave through startMainActivity, which passes on the category extra and finishes
 * this activity.
 */
package at.orf.android.oe3.gdpr

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import at.orf.android.oe3.MainActivity
import at.orf.android.oe3.R
import org.joda.time.DateTime
import org.koin.android.ext.android.inject

class GdprActivity : AppCompatActivity() {
    private val gdprRepository: GdprRepository by inject()
    private var gdprCookies: GdprCookies? = null

    private var isFreshAppStart = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gdpr)

        // Only on first creation; after recreation the fragment manager restores the fragment
        // already in the container, so navigating again would add it a second time.
        if (savedInstanceState == null) {
            GdprNavigationController(this).navigateToOverview()
        }

        // Defaults to true, so a launch without this extra is treated as a fresh start.
        isFreshAppStart = intent.getBooleanExtra("fresh-app-start", true)

        val settings = gdprRepository.getSettings()

        // Stay here and ask for cookie settings again if nothing has been saved yet, or if the
        // saved settings are older than 180 days (marketing cookies off) or 18 months (marketing cookies on)
        if (!isFreshAppStart || !gdprRepository.hasData() || settings.social == GdprSettings.SOCIAL_ONLY_ONCE) {
            return
        }

        // Without a save time the age of the consent cannot be checked, so the screen stays.
        val savedAt = settings.savedAt ?: return
        if (!settings.marketingCookies) {
            // Example: saved 200 days ago, the 180-day mark lies 20 days in the past, so isBefore
            // is true and the user is asked again.
            val shouldStart = savedAt.plusDays(180)?.isBefore(DateTime())
            if (shouldStart == true) {
                // Repeat
                return
            }
        }

        if (settings.marketingCookies) {
            val shouldStart = savedAt.plusMonths(18)?.isBefore(DateTime())
            if (shouldStart == true) {
                // Repeat
                return
            }

        }
        // We know that GDPR has been set, we should lead the user to the main activity instead
        startMainActivity()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (gdprRepository.hasSaveData()) {
            menuInflater.inflate(R.menu.menu_gdpr, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.done) {
            return super.onOptionsItemSelected(item)
        }
        // Done on either overview screen leaves the flow; on any other screen it acts like back
        // and returns one step.
        val overview = (supportFragmentManager.findFragmentById(R.id.container)
                     as? GdprOverviewFragment) ?: (supportFragmentManager.findFragmentById(R.id.container)
                     as? GdprCookiesOverviewFragment)
        if (overview != null) {
            startMainActivity()
            return true
        }

        onBackPressed()
        return true
    }

    fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        val category = getIntent().getStringExtra("category")
        if (category != null) {
            intent.putExtra("category", category)
        }

        // When this is not a fresh start, nothing new is launched and finishing simply returns to
        // the screen below.
        if (isFreshAppStart) {
            startActivity(intent)
        }
        finish()
    }
}
