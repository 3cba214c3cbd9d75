package at.orf.android.oe3.about

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.FragmentAboutBinding
import at.orf.android.oe3.push.repositories.TokenIdentifierRepository

import java.util.Calendar

import org.koin.android.ext.android.inject

class AboutFragment : Fragment() {

    private var _binding: FragmentAboutBinding? = null
    /**
     * Throws if read outside that window, because _binding is null then.
     */
    private val binding: FragmentAboutBinding get() = _binding!!
    /**
     * Resolved lazily through Koin on first access, which here is the first tap on the version
     * label.
     */
    private val tokenIdentifierRepository: TokenIdentifierRepository by inject()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAboutBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.version.text = "Letztes Update: Version 2.1.16 (190)"

        binding.version.setOnClickListener {
            saveToClipboard(requireContext(), "Pushid: ${tokenIdentifierRepository.getTokenIdentifier()}")
        }

        binding.imprint.setOnClickListener { openLink(R.string.imprint_url_oe3_imprint) }
        binding.copyRight.text = "© 2008 - ${Calendar.getInstance().get(Calendar.YEAR)} ORF"
        binding.about.setOnClickListener { openLink(R.string.imprint_url_about) }
    }

    private fun saveToClipboard(context: Context, textToCopy: String) {
        if (textToCopy.isNotEmpty()) {
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Copied Text", textToCopy)
            clipboardManager.setPrimaryClip(clipData)
        }
    }

    private fun openLink(link: Int) {
        val uri = Uri.parse(getString(link))
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException,
        // which is not caught here.
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference releases the old view hierarchy while the fragment itself is
        // retained.
        _binding = null
    }

}
