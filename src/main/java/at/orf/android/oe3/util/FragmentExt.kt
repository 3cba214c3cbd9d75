/*
 * Shows snackbars on the host activity's nav host view for three cases: no network, a free-text
 * message and a denied permission. Each call does nothing when the fragment has no activity, and
 * throws if the activity's layout lacks that view.
 */
package at.orf.android.oe3.util

import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import at.orf.android.oe3.R

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

fun Fragment.networkError() {
    activity?.let {
        Snackbar
            .make(
                it.findViewById<View>(R.id.my_nav_host_fragment)!!, it.resources.getString(R.string.no_network),
                Snackbar.LENGTH_SHORT
            )
            .show()
    }
}

fun Fragment.message(message: String) {
    activity?.let {
        val snackbar = Snackbar.make(
            it.findViewById<View>(R.id.my_nav_host_fragment)!!,
            message,
            BaseTransientBottomBar.LENGTH_LONG
        )
        val textView =
            snackbar.view.findViewById<View>(com.google.android.material.R.id.snackbar_text)
                    as TextView
        // Lets the long-duration message wrap to up to four lines of text before it is cut off.
        textView.maxLines = 4
        snackbar.show()
    }
}

fun Fragment.permissionDenied() {
    activity?.let {

        Snackbar
            .make(
                it.findViewById<View>(R.id.my_nav_host_fragment)!!,
                it.resources.getString(R.string.permission_denied),
                Snackbar.LENGTH_SHORT
            )
            .show()
    }
}
