package at.orf.android.oe3.video

import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * This replaces any chrome client already on the WebView. Protected media is granted alone when a
 * request holds it, and all other requests fall through to the default behaviour.
 */
fun WebView.grantDrmPermission() {
    webChromeClient = object : WebChromeClient() {
        override fun onPermissionRequest(request: PermissionRequest) {
            val requestedResources = request.resources
            for (r in requestedResources) {
                if (PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID == r) {
                    // grant DRM playback only, not what is requested alongside it
                    request.grant(arrayOf(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID))
                    // Return so the request is not also passed to super.
                    return
                }
            }
            // Requests without protected media, camera or microphone alone for instance, go to
            // super, which denies them.
            super.onPermissionRequest(request)
        }
    }
}
