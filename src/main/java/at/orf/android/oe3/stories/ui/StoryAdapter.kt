/*
 * Merges a paged story list and an optional ad into one RecyclerView list, with layout ids as view
 * types. The differ holds the stories, and both setAd and a differ update redraw everything.
 * getItemCount, getItemViewType and onBindViewHolder must agree on the ad slot, which all of them
 * take from adPosition.
 */
package at.orf.android.oe3.stories.ui

import android.view.ViewGroup
import androidx.paging.AsyncPagedListDiffer
import androidx.paging.PagedList
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.R
import at.orf.android.oe3.ad.AdViewHolder
import at.orf.android.oe3.parallax.ParallaxRecyclerAdapter
import at.orf.android.orfaudioplayer.model.stories.Story
import at.orf.orfads.AdResponse

/**
 * The paged stories with the ad row after the first AD_POSITION stories (or after all of them when
 * fewer arrived). A list that arrives empty shows the network-state row instead.
 */
class StoryAdapter(recyclerView: RecyclerView,
                   private val retryCallback: () -> Unit,
                   private val closeAdCallback: (AdResponse) -> Unit) : ParallaxRecyclerAdapter<RecyclerView.ViewHolder>(recyclerView, R.layout.item_parallax_ad) {

    private val AD_POSITION = 4
    private var adResponse: AdResponse? = null

    // The ad row shifts every later position, so list changes redraw the whole list.
    private val differ = AsyncPagedListDiffer(object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) = notifyDataSetChanged()
        override fun onRemoved(position: Int, count: Int) = notifyDataSetChanged()
        override fun onMoved(fromPosition: Int, toPosition: Int) = notifyDataSetChanged()
        override fun onChanged(position: Int, count: Int, payload: Any?) = notifyDataSetChanged()
    }, AsyncDifferConfig.Builder(object : DiffUtil.ItemCallback<Story>() {
        // Stories are matched by id; equality then decides whether a matched row needs rebinding.
        override fun areItemsTheSame(oldItem: Story, newItem: Story) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Story, newItem: Story) = oldItem == newItem
    }).build())

    fun setAd(adResponse: AdResponse?) {
        this.adResponse = adResponse
        notifyDataSetChanged()
    }

    fun submitList(pagedList: PagedList<Story>) = differ.submitList(pagedList)

    private fun storyCount() = differ.itemCount

    /**
     * True only once a list has arrived and is empty; before any list currentList is null, so this
     * is false and the adapter shows only the ad, if one is set.
     */
    private fun showsNetworkState() = differ.currentList?.isEmpty() == true

    private fun hasAd() = adResponse != null

    /**
     * With 10 stories the ad sits at position 4; with 2 stories it sits at position 2, after the
     * last story.
     */
    private fun adPosition() = minOf(AD_POSITION, storyCount())

    /**
     * An empty list gives 1 for the network row and hides the ad; 10 stories plus an ad give 11.
     */
    override fun getItemCount() = if (showsNetworkState()) 1 else storyCount() + if (hasAd()) 1 else 0

    override fun getItemViewType(position: Int) = when {
        showsNetworkState() -> R.layout.network_state_item
        hasAd() && position == adPosition() -> R.layout.item_parallax_ad
        else -> R.layout.item_story
    }

    /**
     * Since view types are layout ids, each id from getItemViewType maps straight to its holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        R.layout.item_story -> StoryViewHolder.create(parent)
        R.layout.item_parallax_ad -> AdViewHolder.create(parent, closeAdCallback)
        R.layout.network_state_item -> NetworkStateItemViewHolder.create(parent, retryCallback)
        else -> throw IllegalArgumentException("unknown view type $viewType")
    }

    /**
     * Positions after the ad shift back by one: with the ad at 4, position 5 binds story 4. A null
     * item from the differ leaves the story holder unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is StoryViewHolder -> differ.getItem(if (hasAd() && position > adPosition()) position - 1 else position)?.let { holder.bind(it) }
            is AdViewHolder -> holder.bind(adResponse)
            is NetworkStateItemViewHolder -> holder.bindTo(null)
        }
    }
}
