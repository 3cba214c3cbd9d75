/*
 * Shows a story page in a WebView with swipe-to-refresh, a share button and back/forward menu
 * items. onCreate reads the navigation arguments, and onViewCreated then sets up the WebView,
 * loads the start URL and wires refresh and share. Each link the page follows is intercepted and
 * routed through proceedUrl: mail and phone links go to other apps, orf.at hosts stay in the
 * WebView, and any other host opens externally. The refresh spinner is shown before loads and
 * cleared after a short delay. onPageFinished dims or enables the navigation items to match the
 * WebView history.
 */
package at.orf.android.oe3.stories.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.FragmentStoryDetailBinding
import at.orf.android.oe3.video.grantDrmPermission
import at.orf.android.orfaudioplayer.model.removeHTMLTags

import io.didomi.sdk.Didomi

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class StoryDetailFragment : Fragment() {

    private var title: String? = null
    /**
     * Starts as the argument URL and is reassigned to every link the page intercepts.
     */
    private var currentUrl: String? = null
    private var myUrl: String? = null
    private var storyId: String? = null
    private var storyurl: String? = null
    /**
     * Assigned in onCreateOptionsMenu. onPageFinished touches them inside a try, so a page that
     * finishes before the menu exists is caught there rather than crashing.
     */
    private lateinit var next: MenuItem
    private lateinit var back: MenuItem
    private var _binding: FragmentStoryDetailBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments are read, and the options menu enabled, only when a bundle was passed.
        // Without one, all URLs stay null and loadUrl loads nothing.
        arguments?.let {
            val args = StoryDetailFragmentArgs.fromBundle(it)
            storyId = args.id
            myUrl = args.url
            // The tags are stripped because the title is reused as plain share text and subject.
            title = args.title.removeHTMLTags()
            storyurl = args.storyurl
            currentUrl = myUrl
            setHasOptionsMenu(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentStoryDetailBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpWebView()
        loadUrl()
        initSwipeRefresh()
        initClicklistener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun initSwipeRefresh() {
        binding.swipeRefresh.apply {
            setOnRefreshListener {
                binding.webView.reload()
            }
        }
    }

    private fun showLoadingView() {
        // Posting defers the spinner until the view is laid out. _binding is checked again inside
        // the runnable because the view may be destroyed before it runs.
        _binding?.swipeRefresh?.post {
            _binding?.swipeRefresh?.isRefreshing = true
        }
    }

    private fun hideLoadingView() {
        // Runs only while resumed. repeatOnLifecycle reruns the block each time the view reaches
        // STARTED and is cancelled with the view, so the spinner clears 300 ms after each start.
        if (isResumed) {
            viewLifecycleOwner.lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    delay(300)
                    binding.swipeRefresh.isRefreshing = false
                }
            }
        }
    }

    private fun initClicklistener() {
        binding.shareButton.setOnClickListener {
            // Sharing does nothing when no story URL was passed. The text is the title, a blank
            // line, then the URL, and the title is also the subject.
            storyurl?.let {
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, "$title\n\n$it")
                    putExtra(Intent.EXTRA_SUBJECT, title)
                }
                val shareIntent = Intent.createChooser(intent, getString(R.string.info_button_share))
                startActivity(shareIntent)
            }
        }
    }

    private fun setUpWebView() {
        // JavaScript must be on for the consent script injected in onPageFinished to run.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.grantDrmPermission()
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                hideLoadingView()
                try {
                    // An alpha of 255 draws the icon fully, and 100 draws it dimmed. isEnabled
                    // below then matches the same history checks.
                    if (view.canGoBack()) {
                        //set the enable property of button
                        back.icon?.alpha = 255
                    } else {
                        //set the disable property of button
                        back.icon?.alpha = 100
                    }
                    if (view.canGoForward()) {
                        //set the enable property of button
                        next.icon?.alpha = 255
                    } else {
                        //set the disable property of button
                        next.icon?.alpha = 100
                    }
                    back.isEnabled = view.canGoBack()
                    next.isEnabled = view.canGoForward()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                try {
                    // onReady waits until the consent SDK is initialised, then sets German and
                    // injects its WebView script into the page that just finished.
                    Didomi.getInstance().onReady {
                        Didomi.getInstance().updateSelectedLanguage("de")
                        view.evaluateJavascript(Didomi.getInstance().getJavaScriptForWebView()) { }
                    }
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                }
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                currentUrl = url
                showLoadingView()
                proceedUrl(url)
                // Returning true stops the WebView from loading the URL itself, so proceedUrl
                // alone decides where the link goes.
                return true
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                currentUrl = url
                showLoadingView()
                proceedUrl(url)
                return true
            }
        }
    }

    private fun proceedUrl(url: String) {
        // Clears, after the 300 ms delay, the spinner the caller just showed, since mail, dial and
        // external links open no page here.
        hideLoadingView()
        val uri = Uri.parse(url)
        try {
            when {
                url.startsWith("mailto:") -> {
                    startActivity(Intent(Intent.ACTION_SENDTO, uri))
                }
                url.startsWith("tel:") -> {
                    startActivity(Intent(Intent.ACTION_DIAL, uri))
                }
                else -> {
                    // Every other scheme is judged by host alone: orf.at hosts load here and the
                    // rest go to ACTION_VIEW. If no app can handle the link, it is only logged.
                    if (isOrfHost(uri.host)) {
                        binding.webView.loadUrl(url)
                    } else {
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }
                }
            }
        } catch (e: ActivityNotFoundException) {
            Timber.d("Invalid Link")
        }
    }

    private fun isOrfHost(host: String?): Boolean {
        val h = host?.lowercase()?.trimEnd('.') ?: return false
        return h == "orf.at" || h.endsWith(".orf.at")
    }

    private fun loadUrl() {
        showLoadingView()
        // The spinner shown here stays until onPageFinished clears it.
        myUrl?.let {
            binding.webView.loadUrl(it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_web_view, menu)
        next = menu.findItem(R.id.action_next)
        back = menu.findItem(R.id.action_back)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_next -> {
                // The tap still counts as handled when there is no history step in that direction.
                // The spinner only shows when the WebView actually navigates.
                if (binding.webView.canGoForward()) {
                    showLoadingView()
                    binding.webView.goForward()
                }
                true
            }
            R.id.action_back -> {
                if (binding.webView.canGoBack()) {
                    showLoadingView()
                    binding.webView.goBack()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
