/*
 * Adapts a fixed list of push messages to RecyclerView. Every position gets a PushMessageHolder
 * that carries the click callback, and new data requires a new adapter.
 */
package at.orf.android.oe3.push.ui

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.orf.android.oe3.push.models.PushMessage

class PushMessageAdapter(
    private val dataSet: List<PushMessage>,
    private val pushMessageClicked: (PushMessage) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every holder comes from onCreateViewHolder, so this cast holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PushMessageHolder).bind(dataSet[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return PushMessageHolder.create(parent, pushMessageClicked)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }
}
