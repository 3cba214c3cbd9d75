/*
 * Lists push topics after a description row and an optional last-messages header, using layout
 * resource ids as view types. getItemViewType and onBindViewHolder share one mapping from position
 * to dataSet index, offset by two when addLastMessages is set and by one otherwise. A topic with
 * child topics becomes a group row, and any other topic becomes a single item row. showLoading and
 * hideLoading change flags on the matching topics in dataSet, then redraw the whole list.
 */
package at.orf.android.oe3.push.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.R
import at.orf.android.oe3.push.models.PushTopic

class PushTopicsAdapter(
    private val addLastMessages: Boolean,
    private val description: String?,
    private val dataSet: List<PushTopic>,
    private val topicItemClicked: (PushTopic) -> Unit,
    private val topicGroupClicked: (PushTopic) -> Unit,
    private val lastMessagesClicked: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * viewType is the layout id from getItemViewType, so a new type must be added to both methods
     * or this throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_push_item -> PushItemHolder.create(parent, topicItemClicked)
            R.layout.item_push_group -> PushGroupHolder.create(parent, topicGroupClicked)
            R.layout.item_last_push_message -> LastPushMessageHolder.create(
                parent,
                lastMessagesClicked
            )
            R.layout.item_push_description -> PushDescriptionHolder.create(parent)
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With the header, position 3 maps to dataSet[1]; without it, position 3 maps to
        // dataSet[2]. For the first rows the index can be negative, but it is read only in the
        // topic branches.
        val elementIndex = if (hasLastMessagesHeader()) position - 2 else position - 1
        when (getItemViewType(position)) {
            R.layout.item_push_item -> (holder as PushItemHolder).bind(dataSet[elementIndex])
            R.layout.item_push_group -> (holder as PushGroupHolder).bind(dataSet[elementIndex])
            // Nothing is bound here; the header's click callback is set when its holder is
            // created.
            R.layout.item_last_push_message -> {}
            R.layout.item_push_description -> (holder as PushDescriptionHolder).bind(description)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // first item is description
            position == 0 -> R.layout.item_push_description
            // second item is an optional last message header
            position == 1 && hasLastMessagesHeader() -> R.layout.item_last_push_message
            // other items are topics

            else -> {
                val elementIndex = if (hasLastMessagesHeader()) position - 2 else position - 1
                // A null or empty childTopics list both give a plain item row.
                if (dataSet[elementIndex].childTopics.isNullOrEmpty())
                    R.layout.item_push_item
                else R.layout.item_push_group
            }
        }
    }

    override fun getItemCount(): Int {
        // With the header, three topics give 5 rows. An empty dataSet still shows the description
        // row, plus the header when it is enabled.
        return if (hasLastMessagesHeader()) 2 + dataSet.size
        else 1 + dataSet.size
    }

    private fun hasLastMessagesHeader() = addLastMessages

    fun showLoading(topicId: String, isSubscribed: Boolean) {
        // Every topic with a matching id is updated, not just the first. An id with no match
        // changes nothing but still triggers the redraw.
        dataSet.forEach {
            if (it.id == topicId) {
                it.isLoading = true
                it.isSubscribed = isSubscribed
            }
        }
        // Rebinds all rows so the changed flags reach the views, because no single position is
        // worked out here.
        notifyDataSetChanged()
    }

    fun hideLoading(topicId: String, isSubscribed: Boolean) {
        // Mirrors showLoading, but clears isLoading while setting the final subscription state.
        dataSet.forEach {
            if (it.id == topicId) {
                it.isLoading = false
                it.isSubscribed = isSubscribed
            }
        }
        notifyDataSetChanged()
    }


}
