/*
 * Builds a RecyclerView row that shows a network message with a retry button. The companion's
 * create inflates the row layout and passes the caller's retry callback to the holder, and the
 * holder's init wires the button's clicks to that callback.
 */
package at.orf.android.oe3.stories.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import at.orf.android.oe3.R
import at.orf.android.orfaudioplayer.model.NetworkState

/**
 * A View Holder that can display a loading or error message.
 */
class NetworkStateItemViewHolder(private val view: View, private val retryCallback: () -> Unit) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup is forced non-null, so the inflated layout must contain all three ids or
     * construction throws.
     */
    private val progressBar: ProgressBar = view.findViewById(R.id.progress_bar)!!
    private val retry: Button = view.findViewById(R.id.retry_button)!!
    private val errorMsg: TextView = view.findViewById(R.id.error_msg)!!
    init {
        retry.setOnClickListener {
            retryCallback.invoke()
        }
    }
    fun bindTo(networkState: NetworkState?) {
        // Fills the message from the string resource through the item view's context.
        errorMsg.text = view.context.getString(R.string.no_network)
    }

    companion object {
        fun create(parent: ViewGroup, retryCallback: () -> Unit): NetworkStateItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.network_state_item, parent, false)
            return NetworkStateItemViewHolder(view, retryCallback)
        }
        /**
         * Maps true to VISIBLE and false to GONE, so a hidden view takes no layout space.
         */
        fun toVisibility(constraint: Boolean): Int {
            return if (constraint) View.VISIBLE else View.GONE
        }
    }
}
