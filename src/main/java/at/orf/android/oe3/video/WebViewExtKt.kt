package at.orf.android.oe3.video

import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * This replaces any chrome client already on the WebView. Protected media requests are granted
 * with everything else requested alongside them, and all other requests fall through to the
 * default behaviour.
 */
fun WebView.grantDrmPermission() {
    webChromeClient = object : WebChromeClient() {
        override fun onPermissionRequest(request: PermissionRequest) {
            val requestedResources = request.resources
            for (r in requestedResources) {
                if (PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID == r) {
                    // grant only when DRM playback is requested
                    request.grant(requestedResources)
                    return
                }
            }
            super.onPermissionRequest(request)
        }
    }
}
