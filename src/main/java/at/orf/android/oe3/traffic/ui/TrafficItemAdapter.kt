/*
 * Feeds a fixed list of traffic items to a RecyclerView, one TrafficItemViewHolder per row, each
 * made by that holder's create factory and filled by its bind.
 */
package at.orf.android.oe3.traffic.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.orfaudioplayer.model.traffic.TrafficItem

class TrafficItemAdapter(private val trafficItems: List<TrafficItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The cast holds because onCreateViewHolder only ever creates TrafficItemViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TrafficItemViewHolder).bind(trafficItems[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return TrafficItemViewHolder.create(parent)
    }

    override fun getItemCount(): Int = trafficItems.size
}
