// Stand-in for the broadcaster's ad library (OrfAds, AdManager), which no Maven registry serves.
package at.orf.orfads

import android.app.Application
import android.net.Uri
import android.webkit.WebView

/**
 * Holds the ad server's base URL that AdManager builds its requests from.
 */
object OrfAds {
    internal var url: String? = null

    fun baseUrl(url: String) = Builder(url)

    class Builder(private val url: String) {
        fun build() {
            OrfAds.url = url
        }
    }
}

/**
 * Answers each call with a WebView loading the request built from the base URL, the sid and the
 * parameters (one query parameter each). The stand-in gives every ad the title "Anzeige" and the
 * 250dp height of a 300x250 medium rectangle; it fails only while no base URL is set.
 */
class AdManager(private val application: Application) {

    interface OnAddCallCallback {
        fun onAddCallSuccessful(adResponse: AdResponse)
        fun onAddCallFailed(adException: AdException)
    }

    fun call(sid: Int, callerId: String?, adParameter: AdParameter, callback: OnAddCallCallback) {
        val baseUrl = OrfAds.url
            ?: return callback.onAddCallFailed(AdException(IllegalStateException("OrfAds base URL not set")))
        val request = Uri.parse(baseUrl).buildUpon().appendQueryParameter("sid", "$sid")
        adParameter.build().forEach { (key, value) -> request.appendQueryParameter(key, value.orEmpty()) }
        val webView = WebView(application)
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(request.build().toString())
        callback.onAddCallSuccessful(AdResponse(sid, callerId, System.currentTimeMillis(), "Anzeige", 250, webView))
    }
}
