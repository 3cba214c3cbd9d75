/*
 * Writes the consent choices as cookies into the WebView's shared CookieManager so that web
 * content can read them. Each setter builds one cookie string and then flushes the store.
 * Persistent cookies get an expiry 18 months ahead, formatted as an HTTP date, or a past date when
 * the cookie should be deleted.
 */
package at.orf.android.oe3.gdpr

import android.content.Context
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.Locale

class GdprCookies(context: Context?) {

    private var cookieSyncManager: CookieSyncManager? = null
    private var cookieManager: CookieManager? = CookieManager.getInstance()

    /**
     * Every new instance drops all session cookies, including an earlier one-time social
     * activation.
     */
    init {
        cookieManager?.removeSessionCookies(null)
        cookieManager?.setAcceptCookie(true)
    }

    fun setMarketingEnabledCookie(enabled: Boolean) {
        val expiresTime = DateTime.now().plusMonths(18)
        val expires = cookieExpiresTimeFormat(expiresTime)
        cookieManager?.setCookie("broadcaster.example", "oon-ds-ads=${enabled}; expires=${expires}; domain=broadcaster.example; path=/")
        propagate()
    }

    fun setHideBannerCookie() {
        val expiresTime = DateTime.now().plusMonths(18)
        val expires = cookieExpiresTimeFormat(expiresTime)
        cookieManager?.setCookie("broadcaster.example", "oon-ds-banner-c=closed; expires=${expires}; domain=broadcaster.example; path=/")
        propagate()
    }

    private fun propagate() {
        // Without flush the cookie may exist only in memory and be lost if the process ends.
        cookieManager?.flush()
    }

    fun setSocialMediaCookie(setting: Int) {
        when (setting) {
            GdprSettings.SOCIAL_ACTIVATED -> {
                val expiresTime = DateTime.now().plusMonths(18)
                val expires = cookieExpiresTimeFormat(expiresTime)
                cookieManager?.setCookie("broadcaster.example", "oon-sm-activation=permanent; expires=${expires}; domain=broadcaster.example; path=/")
            }
            GdprSettings.SOCIAL_ONLY_ONCE -> {
                // Having no expires attribute makes this a session cookie, removed when the next
                // GdprCookies instance is created.
                cookieManager?.setCookie("broadcaster.example", "oon-sm-activation=session; domain=broadcaster.example; path=/")
            }
            GdprSettings.SOCIAL_DEACTIVATED -> {
                // Update expired time for -18 months so the cookie is instantly deleted
                val expiresTime = DateTime.now().minusMonths(18)
                val expires = cookieExpiresTimeFormat(expiresTime)
                cookieManager?.setCookie("broadcaster.example", "oon-sm-activation=; expires=${expires}; domain=broadcaster.example; path=/")
            }
        }

        // Runs for every setting, including a value that matches no branch, where nothing is
        // written.
        propagate()
    }

    private fun cookieExpiresTimeFormat(time: DateTime): String {
        // Cookie dates are given in GMT with English day and month names, hence the fixed zone and
        // Locale.US regardless of device settings.
        return time.withZone(DateTimeZone.forID("GMT")).toString("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
    }
}
