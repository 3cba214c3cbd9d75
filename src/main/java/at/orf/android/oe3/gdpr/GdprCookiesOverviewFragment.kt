/*
 * First consent screen, offering a link to the detailed cookie settings, the privacy text and a
 * one-tap accept-all. Accepting sets marketingCookies on the settings loaded from GdprRepository,
 * saves them and hands control to GdprActivity.startMainActivity. Unlike GdprCookieFragment, it
 * writes no WebView cookie.
 */
package at.orf.android.oe3.gdpr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import at.orf.android.oe3.databinding.FragmentGdprCookiesOverviewBinding
import org.koin.android.ext.android.inject

class GdprCookiesOverviewFragment : Fragment() {

    companion object {
        fun create(): GdprCookiesOverviewFragment {
            return GdprCookiesOverviewFragment()
        }
    }

    private val gdprRepository: GdprRepository by inject()

    private var _binding: FragmentGdprCookiesOverviewBinding? = null
    /**
     * Throws if used outside the view's lifetime; onDestroyView clears the backing field.
     */
    private val binding get() = _binding!!

    private lateinit var gdprSettings: GdprSettings

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGdprCookiesOverviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadSettings()

        binding.cookieSettings.setOnClickListener {
            activity?.let { activity ->
                GdprNavigationController(activity).navigateToCookies()
            }
        }

        binding.readGdpr.setOnClickListener {
            activity?.let { activity ->
                GdprNavigationController(activity).navigateToReadGdpr()
            }
        }

        binding.acceptAllCookiesButton.setOnClickListener {
            // Requires GdprActivity as host; otherwise the cast fails.
            activity?.let { activity ->
                gdprSettings.marketingCookies = true
                saveSetting()
                (activity as GdprActivity).startMainActivity()
            }
        }
    }

    private fun loadSettings() {
        // Read again each time the view is created.
        gdprSettings = gdprRepository.getSettings()
    }

    private fun saveSetting() {
        gdprRepository.saveSettings(gdprSettings, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
