/*
 * Lets the user pick one of three social-media options in a radio group, then stores the choice
 * and applies it as a cookie. On view creation the stored settings are loaded and the matching
 * button is checked. The listener then copies each new selection into the in-memory settings. The
 * save button persists them, passes the social value to GdprCookies and moves to the cookie
 * overview.
 */
package at.orf.android.oe3.gdpr

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.fragment.app.Fragment
import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.FragmentGdprSocialMediaBinding
import org.koin.android.ext.android.inject

class GdprSocialMediaFragment : Fragment() {

    private val gdprRepository: GdprRepository by inject()

    private lateinit var gdprSettings: GdprSettings
    private lateinit var gdprCookies: GdprCookies

    private var _binding: FragmentGdprSocialMediaBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentGdprSocialMediaBinding.inflate(inflater, container, false)
        return binding.root
    }

    companion object {
        fun create(): GdprSocialMediaFragment {
            return GdprSocialMediaFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the listener is attached, so checking the stored option bypasses the
        // listener, and gdprSettings is set before any change can arrive.
        loadSettings()
        initCookieManager()
        initRadioGroupListener()
        binding.saveButton.setOnClickListener {
            // Save settings
            saveSetting()
            activity?.let { GdprNavigationController(activity).navigateToCookiesOverview() }
        }
    }

    private fun initCookieManager() {
        gdprCookies = GdprCookies(activity)
    }

    private fun loadSettings() {
        gdprSettings = gdprRepository.getSettings()
        // A social value other than 0, 1 or 2 leaves no button checked.
        when (gdprSettings.social) {
            GdprSettings.SOCIAL_ACTIVATED -> binding.gdprRadioGroup.check(R.id.activated)
            GdprSettings.SOCIAL_ONLY_ONCE -> binding.gdprRadioGroup.check(R.id.only_once)
            GdprSettings.SOCIAL_DEACTIVATED -> binding.gdprRadioGroup.check(R.id.deactivated)
        }
    }

    /**
     * Each button's tag must parse as an Int, and that number becomes the social value; for
     * example, a tag of "2" stores 2, which is SOCIAL_DEACTIVATED.
     */
    private fun initRadioGroupListener() {
        // Keep the selected social media option, read from the radio button's tag
        binding.gdprRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            gdprSettings.social = group.findViewById<View>(checkedId)!!.tag.toString().toInt()
        }
    }

    private fun saveSetting() {
        gdprRepository.saveSettings(gdprSettings, true)
        gdprCookies.setSocialMediaCookie(gdprSettings.social)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

}
