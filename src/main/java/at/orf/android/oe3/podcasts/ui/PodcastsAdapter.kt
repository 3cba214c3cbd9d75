/*
 * Lists podcasts with at most one ad row inserted, using layout ids as view types. When an ad
 * response exists, the item count grows by one and the ad takes bannerPosition. Podcast rows after
 * the ad map back to dataSet by subtracting one. Without an ad, adapter positions equal data
 * positions.
 */
package at.orf.android.oe3.podcasts.ui

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.orf.android.oe3.R
import at.orf.android.oe3.ad.AdViewHolder
import at.orf.android.oe3.parallax.ParallaxRecyclerAdapter
import at.orf.android.orfaudioplayer.model.Podcast
import at.orf.orfads.AdResponse

class PodcastsAdapter(recyclerView: RecyclerView,
                      private val adResponse: AdResponse?,
                      private val dataSet: List<Podcast>,
                      private val clickCallback: (Int?, String?) -> Unit,
                      private val closeAdClick: (AdResponse) -> Unit) : ParallaxRecyclerAdapter<RecyclerView.ViewHolder>(recyclerView, R.layout.item_parallax_ad) {

    /**
     * Adapter position of the ad when the list has more than four podcasts.
     */
    private val AD_POSITION = 4

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        R.layout.item_podcast -> PodcastViewHolder.create(parent, clickCallback)
        R.layout.item_parallax_ad -> AdViewHolder.create(parent, closeAdClick)
        else -> throw IllegalArgumentException("unknown view type $viewType")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // items after the banner are shifted by one when an ad is shown
        val dataPosition = if (position > bannerPosition() && hasAd()) position - 1 else position
        when (holder.itemViewType) {
            R.layout.item_podcast -> (holder as PodcastViewHolder).bind(dataSet[dataPosition])
            R.layout.item_parallax_ad -> (holder as AdViewHolder).bind(adResponse)
        }
    }

    override fun getItemViewType(position: Int) = if (position == bannerPosition() && hasAd()) R.layout.item_parallax_ad else R.layout.item_podcast

    /**
     * With 10 podcasts the ad sits at 4 and positions 5 to 10 show data 4 to 9. With 3 podcasts it
     * sits at 2 and position 3 shows data 2. With none it sits at 0 and is the only row.
     */
    private fun bannerPosition() = if (AD_POSITION >= dataSet.size) {
        if (dataSet.isEmpty()) 0 else (dataSet.size - 1)
    } else AD_POSITION

    private fun hasAd() = adResponse != null

    override fun getItemCount(): Int = if (hasAd()) dataSet.size + 1 else dataSet.size
}
