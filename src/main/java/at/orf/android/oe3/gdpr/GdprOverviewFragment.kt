/*
 * Shows the GDPR overview screen, which leads to the social-media settings, to the privacy text,
 * or to accepting social media and moving on to the cookie overview. Settings are read from
 * GdprRepository once the view exists and are kept in memory. The accept button changes only the
 * social value on that copy and then writes the whole object back with a fresh timestamp.
 */
package at.orf.android.oe3.gdpr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import at.orf.android.oe3.databinding.FragmentGdprOverviewBinding
import org.koin.android.ext.android.inject

class GdprOverviewFragment : Fragment() {

    private val gdprRepository: GdprRepository by inject()

    private lateinit var gdprSettings: GdprSettings

    private var _binding: FragmentGdprOverviewBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that span it throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentGdprOverviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    companion object {
        fun create(): GdprOverviewFragment {
            return GdprOverviewFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before any click, since the activate handler writes to the lateinit
        // gdprSettings.
        loadSettings()

        binding.socialMediaSettings.setOnClickListener {
            activity?.let { GdprNavigationController(activity).navigateToSocialMedia() }
        }
        binding.readGdpr.setOnClickListener {
            activity?.let { GdprNavigationController(activity).navigateToReadGdpr() }
        }
        binding.activateButton.setOnClickListener {
            activity?.let {
                //Enable social media cookie
                gdprSettings.social = GdprSettings.SOCIAL_ACTIVATED
                saveSetting()
                GdprNavigationController(activity).navigateToCookiesOverview()
            }
        }

    }

    private fun loadSettings() {
        gdprSettings = gdprRepository.getSettings()
    }

    private fun saveSetting() {
        // Passing true stamps savedAt with the current time before the settings are stored.
        gdprRepository.saveSettings(gdprSettings, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
