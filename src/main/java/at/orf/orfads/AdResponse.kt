/*
 * Bundles one ad result with its metadata and the WebView showing it.
 */
package at.orf.orfads

import android.webkit.WebView

data class AdResponse (
    val sid: Int,
    val callerId: String?,
    val timeStamp: Long,
    val title: String,
    val height: Int,
    val webView: WebView)
