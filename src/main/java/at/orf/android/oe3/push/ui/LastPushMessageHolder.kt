/*
 * Wraps the inflated item_last_push_message row as a RecyclerView holder whose whole row runs a
 * no-argument callback on tap. create inflates the row without attaching it to the parent, since
 * RecyclerView attaches rows itself.
 */
package at.orf.android.oe3.push.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.orf.android.oe3.R

class LastPushMessageHolder(
    view: View,
    private val clickCallback: () -> Unit
) :
    RecyclerView.ViewHolder(view) {

    init {
        itemView.setOnClickListener {
            clickCallback()
        }
    }

    companion object {
        fun create(parent: ViewGroup, clickCallback: () -> Unit): LastPushMessageHolder {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_last_push_message, parent, false)
            return LastPushMessageHolder(itemView, clickCallback)
        }
    }

}
