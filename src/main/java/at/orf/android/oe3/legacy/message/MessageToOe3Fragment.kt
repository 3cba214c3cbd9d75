/*
 * Collects a message, first and last name and an optional e-mail, checks them, then sends them off
 * the main thread and reports the outcome with a toast. A loading panel covers the form while the
 * send runs. The call button opens the dialer with the number from message_phone_number.
 */
package at.orf.android.oe3.legacy.message

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.FragmentMessageToOe3Binding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A text message to the station with name and optional e-mail; sent by MessageToOe3Request with no
 * attachments. The call button dials the station's number.
 */
class MessageToOe3Fragment : Fragment() {

    private var _binding: FragmentMessageToOe3Binding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, while _binding is null.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMessageToOe3Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnSend.setOnClickListener { send() }
        binding.btnCall.setOnClickListener {
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.message_phone_number))))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold the destroyed view tree.
        _binding = null
    }

    /**
     * Reads a field by id from the bound layout and trims it, so an input of only spaces counts as
     * empty. A missing id throws.
     */
    private fun field(id: Int) = ViewCompat.requireViewById<EditText>(binding.root, id).text.toString().trim()

    private fun send() {
        val message = field(R.id.edtYourMessage)
        val firstname = field(R.id.edtFirstname)
        val lastname = field(R.id.edtLastName)
        val email = field(R.id.edtEmail)
        // The e-mail is optional; a typed one must be a valid address.
        val error = when {
            // Checks run top down and only the first failure is shown. An empty message with an
            // empty first name reports just the message.
            message.isEmpty() -> R.string.message_error_empty_message
            firstname.isEmpty() -> R.string.message_error_no_firstname
            lastname.isEmpty() -> R.string.message_error_no_lastname
            email.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> R.string.message_error_email
            else -> null
        }
        if (error != null) {
            Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show()
            return
        }
        // The app's own versionCode and versionName are sent along with the message.
        val info = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
        binding.loadingPanel.isVisible = true
        // Tied to the view: leaving the screen cancels the wait, and the binding is not touched again.
        viewLifecycleOwner.lifecycleScope.launch {
            val sent = withContext(Dispatchers.IO) {
                // A blank e-mail is sent as null. The call's Boolean result decides which toast
                // appears.
                MessageToOe3Request(info.versionCode, info.versionName, message, firstname, lastname, email.ifEmpty { null },
                    null, null, null, null, null, null).loadDataFromNetwork()
            }
            // This runs back on the main thread after the IO work, so the panel is hidden before
            // the toast.
            binding.loadingPanel.isVisible = false
            Toast.makeText(requireContext(), if (sent) R.string.message_success_send else R.string.message_error_send_failed, Toast.LENGTH_LONG).show()
        }
    }
}
