/*
 * Detailed consent screen with a marketing-cookie switch. The stored GdprSettings are loaded once
 * into gdprSettings, and the switch and the accept-all button change its marketingCookies flag.
 * Either save button writes it to GdprRepository and mirrors it into a WebView cookie through
 * GdprCookies, then GdprActivity moves on. The info buttons and the read link open the privacy
 * text through GdprNavigationController.
 */
package at.orf.android.oe3.gdpr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import at.orf.android.oe3.databinding.FragmentGdprCookieBinding
import org.koin.android.ext.android.inject

class GdprCookieFragment : Fragment() {

    companion object {
        fun create(): GdprCookieFragment {
            return GdprCookieFragment()
        }
    }

    private val gdprRepository: GdprRepository by inject()

    private var _binding: FragmentGdprCookieBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private lateinit var gdprSettings: GdprSettings
    private lateinit var gdprCookies: GdprCookies

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGdprCookieBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The switch is set from the stored value before its listener is attached, so loading does
        // not write back into the settings. The cookie helper is created before any button can
        // reach saveSetting.
        loadSettings()
        initCookieManager()

        initMarketingCookiesSwitch()

        binding.acceptAllCookiesButton.setOnClickListener {
            // The cast requires this fragment to be hosted by GdprActivity; accept-all forces
            // marketing cookies on even when the switch is off.
            activity?.let { activity ->
                gdprSettings.marketingCookies = true
                saveSetting()
                (activity as GdprActivity).startMainActivity()
            }
        }

        binding.saveButton.setOnClickListener {
            activity?.let { activity ->
                saveSetting()
                (activity as GdprActivity).startMainActivity()
            }
        }

        binding.readGdpr.setOnClickListener {
            activity?.let { activity ->
                GdprNavigationController(activity).navigateToReadGdpr(null)
            }
        }

        binding.infoButton1.setOnClickListener {
            activity?.let { activity ->
                GdprNavigationController(activity).navigateToReadGdpr("https://broadcaster.example/stories/datenschutz-cookies/#notwendigecookies")
            }
        }
        binding.infoButton2.setOnClickListener {
            activity?.let { activity ->
                GdprNavigationController(activity).navigateToReadGdpr("https://broadcaster.example/stories/datenschutz-cookies/#marketingcookies")
            }
        }
    }

    private fun initCookieManager() {
        // Constructing GdprCookies also clears the WebView's session cookies.
        gdprCookies = GdprCookies(activity)
    }

    private fun loadSettings() {
        gdprSettings = gdprRepository.getSettings()
        binding.marketingCookiesSwitch.isChecked = gdprSettings.marketingCookies
    }

    private fun initMarketingCookiesSwitch() {
        binding.marketingCookiesSwitch.setOnCheckedChangeListener { _, isChecked ->
            gdprSettings.marketingCookies = isChecked
        }
    }

    private fun saveSetting() {
        // Repository first, then the cookie, so both carry the same marketingCookies value.
        gdprRepository.saveSettings(gdprSettings, true)
        gdprCookies.setMarketingEnabledCookie(gdprSettings.marketingCookies)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
