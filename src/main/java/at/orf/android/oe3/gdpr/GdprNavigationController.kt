/*
 * Swaps GDPR screens in the activity's R.id.container by building a fragment and committing a
 * replace transaction. The overview screen gets no back-stack entry, and every other screen is
 * added to the back stack, so Back returns to the previous GDPR screen. With a null activity the
 * fragment manager is null and every call does nothing.
 */
package at.orf.android.oe3.gdpr

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import at.orf.android.oe3.R

class GdprNavigationController(activity: FragmentActivity?) {

    private val containerId = R.id.container
    private val fragmentManager: FragmentManager? = activity?.supportFragmentManager

    /**
     * No back-stack entry is added, so this screen is the root of the flow.
     */
    fun navigateToOverview() {
        val fragment = GdprOverviewFragment.create()
        fragmentManager?.beginTransaction()?.replace(containerId, fragment)?.commit()
    }

    fun navigateToSocialMedia() {
        val fragment = GdprSocialMediaFragment.create()
        fragmentManager?.beginTransaction()?.replace(containerId, fragment)?.addToBackStack(null)?.commit()
    }

    fun navigateToCookiesOverview() {
        val fragment = GdprCookiesOverviewFragment()
        fragmentManager?.beginTransaction()?.replace(containerId, fragment)?.addToBackStack(null)?.commit()
    }

    fun navigateToCookies() {
        val fragment = GdprCookieFragment()
        fragmentManager?.beginTransaction()?.replace(containerId, fragment)?.addToBackStack(null)?.commit()
    }

    fun navigateToReadGdpr() {
        navigateToReadGdpr(null)
    }

    fun navigateToReadGdpr(url: String?) {
        val fragment = GdprReadFragment.create(url)
        fragmentManager?.beginTransaction()?.replace(containerId, fragment)?.addToBackStack(null)?.commit()
    }
}
