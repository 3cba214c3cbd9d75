package at.orf.android.oe3.gdpr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import at.orf.android.oe3.databinding.FragmentGdprReadBinding

const val KEY_URL = "KEY_URL"

class GdprReadFragment : Fragment() {

    private var _binding: FragmentGdprReadBinding? = null
    private val binding get() = _binding!!

    private var currentUrl: String = "https://broadcaster.example/m/stories/datenschutz"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // A null url passed to create is stored as null, so the let keeps the default URL instead
        // of overwriting it.
        arguments?.let {
            it.getString(KEY_URL)?.let {
                currentUrl = it
            }
        }
    }

    companion object {
        fun create(url: String?): GdprReadFragment {
            return GdprReadFragment().apply {
                arguments = Bundle().apply { putString(KEY_URL, url) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentGdprReadBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpWebView()
        setOnRefreshListener()
        loadUrl()
    }

    private fun setUpWebView() {
        binding.webView.apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    hideLoadingView()
                }

                // Every link is loaded inside this WebView and remembered in currentUrl, so a
                // later loadUrl returns to the last visited page rather than the start page.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    currentUrl = url
                    showLoadingView()
                    view.loadUrl(url)
                    return true
                }
            }
        }
    }

    private fun loadUrl() {
        showLoadingView()
        binding.webView.loadUrl(currentUrl)
    }

    private fun setOnRefreshListener() {
        binding.swipeRefreshLayout.setOnRefreshListener {
            binding.webView.reload()
        }
    }

    private fun showLoadingView() {
        // Posting defers the change until the layout can show it; setting isRefreshing directly
        // during setup may not display the spinner. The view may be gone by then.
        binding.swipeRefreshLayout.post {
            _binding?.swipeRefreshLayout?.isRefreshing = true
        }
    }

    private fun hideLoadingView() {
        // The check skips hiding when the fragment is not resumed, where the binding may already
        // be gone; the 300 ms delay keeps the spinner visible briefly even for fast loads, and
        // the view may be gone when it ends.
        if (isResumed) binding.swipeRefreshLayout.postDelayed({
            _binding?.swipeRefreshLayout?.isRefreshing = false
        }, 300)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
