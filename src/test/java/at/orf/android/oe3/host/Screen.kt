/*
 * Turns an activity's view tree into plain text lines for test output and assertions, walking the
 * tree depth-first and keeping only the non-blank texts of shown TextViews.
 */
package at.orf.android.oe3.host

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import at.orf.android.oe3.R

/** What an activity shows a person: its destination and toolbar title, then the visible texts. */
object Screen {

    fun describe(activity: Activity): String {
        val lines = mutableListOf("screen: ${activity.javaClass.simpleName}")
        // The destination lines are added only when the layout has a navigation host, since
        // findNavController throws otherwise.
        if (activity.findViewById<View>(R.id.my_nav_host_fragment) != null) {
            val destination = activity.findNavController(R.id.my_nav_host_fragment).currentDestination
            lines += "destination: ${destination?.label} (${destination?.let { activity.resources.getResourceEntryName(it.id) }})"
        }
        activity.findViewById<TextView>(R.id.toolbar_title)?.let { lines += "toolbar: ${it.text}" }
        (activity as? AppCompatActivity)?.supportActionBar?.title?.let { lines += "title: $it" }
        texts(activity.window.decorView).forEach { lines += "  $it" }
        return lines.joinToString("\n")
    }

    /** The texts of the visible text views, in layout order. */
    fun texts(view: View): List<String> = when {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree adds
        // nothing.
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
