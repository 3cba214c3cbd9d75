/*
 * Plays a web video page in a full-screen WebView. The page's base address comes from the config
 * repository, and an optional segment, episode, vod or params value from the intent extras selects
 * what it shows. onCreate reads the extras and configures the WebView. Each onStart then fetches
 * the advertising id asynchronously, exposes it to the page's JavaScript and loads the URL. Link
 * navigations inside the page go to an external ACTION_VIEW activity instead. On API 26 and above
 * the activity enters picture-in-picture on a button tap or when the user leaves, and hides the
 * button while in that mode.
 */
package at.orf.android.oe3.video

import android.app.PictureInPictureParams
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import at.orf.android.oe3.databinding.ActivityVideoBinding
import at.orf.android.orfaudioplayer.repository.ConfigRepository
import at.orf.orfads.AdvertisingIdTask
import at.orf.orfads.AdvertisingInfo

import org.koin.android.ext.android.inject

import timber.log.Timber

const val SEGMENT_ID = "segmentId"
const val EPISODE_ID = "episodeId"
const val PARAMS = "params"
const val VOD = "vod"

class VideoActivity : AppCompatActivity() {

    /**
     * Set in onCreate and cleared in onDestroy; the binding getter throws if used outside that
     * span.
     */
    private var _binding: ActivityVideoBinding? = null

    private val binding
        get() = _binding!!

    private val configRepository by inject<ConfigRepository>()

    /**
     * Throws if the config repository returns no live cam URL, so every URL build needs that value
     * present.
     */
    private fun getEndpoint(): String {
        Timber.d("livecamurl: ${configRepository.getLiveCamUrl()}")
        return configRepository.getLiveCamUrl()!!
    }

    private var segmentId: String? = null
    private var episodeId: String? = null
    private var params: String? = null
    private var vod: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Extras are read once here; start() passes none, so getVideoUrl falls through to the bare
        // endpoint.
        segmentId = intent?.getStringExtra(SEGMENT_ID)
        episodeId = intent?.getStringExtra(EPISODE_ID)
        params = intent?.getStringExtra(PARAMS)
        vod = intent?.getStringExtra(VOD)
        initWebView()
        initPipClick()
        togglePipControlsIfSupported()
    }

    private fun initWebView() {
        binding.webView.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // The page is fetched from the network on every load, never served from the WebView
            // cache.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            // Lets the page start playback without a tap inside the WebView.
            settings.mediaPlaybackRequiresUserGesture = false
            setBackgroundColor(Color.BLACK)
            // Installs the chrome client that grants protected-media requests; a later
            // webChromeClient assignment would replace it.
            grantDrmPermission()
            // Both overloads, the legacy string one and the request one, go through handleUri,
            // which always returns true. The WebView therefore never navigates away from the video
            // page by itself.
            webViewClient = object : WebViewClient() {
                @Suppress("DEPRECATION")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val uri = Uri.parse(url)
                    return handleUri(uri)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    val uri = request.url
                    return handleUri(uri)
                }
            }
        }
    }

    private fun initPipClick() {
        binding.togglePip.setOnClickListener { supportEnterPictureInPictureMode() }
    }

    private fun togglePipControlsIfSupported(){
        if(isPictureInPictureSupported()) {
            binding.togglePip.visibility = View.VISIBLE
        }else{
            binding.togglePip.visibility = View.GONE
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        supportEnterPictureInPictureMode()
    }

    private fun supportEnterPictureInPictureMode(){
        // PIP is only supported on Android O and above
        if (isPictureInPictureSupported()) {
            // The ratio follows the WebView's current size, e.g. 1920 by 1080 gives 16:9 for the
            // PiP window.
            val aspectRatio = Rational(
                binding.webView.width,
                binding.webView.height
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                enterPictureInPictureMode(
                    PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build()
                )
            }
        }
    }

    private fun isPictureInPictureSupported() =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        if (isInPictureInPictureMode) {
            // Hide the full-screen UI (controls, etc.) while in PiP mode.
            binding.togglePip.visibility = View.INVISIBLE
        } else {
            // Restore the full-screen UI.
            binding.togglePip.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from the background re-registers the bridge and
        // reloads the page.
        getAdvertisingIdAndStartPlayer()
    }

    private fun getAdvertisingIdAndStartPlayer() {
        AdvertisingIdTask(
            this,
            object : AdvertisingIdTask.OnAdvertisingIdFinished {
                override fun onAdvertisingIdFinished(advertisingInfo: AdvertisingInfo) {
                    // A missing advertising id reaches the page as an empty string rather than
                    // null.
                    loadUrl(advertisingInfo.advertId ?: "")
                }
            }).execute()
    }

    private fun loadUrl(advertId: String) {
        // Registered before loadUrl so the bridge is present in the page that this load creates.
        // Registering the same name again on a later start replaces the earlier object.
        binding.webView.addJavascriptInterface(
            OrfOnJavaScriptInterface(
                advertId
            ), "orfonapp"
        )
        binding.webView.loadUrl(getVideoUrl())
    }

    private fun handleUri(uri: Uri): Boolean {
        // The link is consumed even when no app can open it; the failure is only logged.
        val i = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(i)
        } catch (e: ActivityNotFoundException) {
            Timber.d("Invalid Link")
        }
        return true
    }

    /**
     * Precedence is segment, then episode, then vod, then params. For example, with endpoint E and
     * episodeId 42 this gives E#/episode/42, and with only vod x it gives E?vod#x.
     */
    private fun getVideoUrl() = if (segmentId != null) {
        "${getEndpoint()}#/segment/" + segmentId!!
    } else if (episodeId != null) {
        "${getEndpoint()}#/episode/" + episodeId!!
    } else if (vod != null) {
        "${getEndpoint()}?vod#" + vod!!
    } else if (params != null) {
        "${getEndpoint()}#" + params!!
    } else {
        getEndpoint()
    }

    companion object {

        /**
         * Opens the page at the bare endpoint; a null context starts nothing.
         */
        fun start(context: Context?) {
            val intent = Intent(context, VideoActivity::class.java)
            context?.startActivity(intent)
        }

        fun startWithSegment(
            context: Context?,
            segmentId: String? = null
        ) {
            val intent = Intent(context, VideoActivity::class.java)
            // A null segmentId leaves the extra reading back as null, so the URL falls to the next
            // branch.
            intent.putExtra(SEGMENT_ID, segmentId)
            context?.startActivity(intent)
        }

        fun startWithEpisode(
            context: Context?,
            episodeId: String? = null
        ) {
            val intent = Intent(context, VideoActivity::class.java)
            intent.putExtra(EPISODE_ID, episodeId)
            context?.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the view binding so the destroyed activity's views are no longer held.
        _binding = null
    }

    // Bridge exposed to the page's JavaScript as "orfonapp"
    private inner class OrfOnJavaScriptInterface(
        val advertId: String
    ) {

        /**
         * Called from page JavaScript as orfonapp.getAdvertisingId() and returns the id captured
         * when the bridge was built.
         */
        @JavascriptInterface
        fun getAdvertisingId(): String = advertId
    }
}
