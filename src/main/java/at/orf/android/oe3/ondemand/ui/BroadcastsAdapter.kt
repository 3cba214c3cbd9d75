/*
 * Adapter that puts a header row above the broadcasts. Position 0 is a BroadcastTitleViewHolder
 * bound to the first broadcast. Every later position p shows broadcastDataSet[p - 1] in a
 * BroadcastViewHolder, and all of these share the given click callback.
 */
package at.orf.android.oe3.ondemand.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.R
import at.orf.android.orfaudioplayer.model.Broadcast

class BroadcastsAdapter(
   private val broadcastDataSet: List<Broadcast>,
   private val clickCallback: (Int?, String, Int?, Boolean) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

   override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      // With an empty list the item count is still 1, so the header is created but never bound.
      if (broadcastDataSet.isNotEmpty())
         when (getItemViewType(position)) {
            R.layout.item_ondemand_title -> (holder as BroadcastTitleViewHolder).bind(broadcastDataSet[0])
            R.layout.item_ondemand_broadcast -> (holder as BroadcastViewHolder).bind(broadcastDataSet[position - 1])
         }
   }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      return when (viewType) {
         R.layout.item_ondemand_title -> BroadcastTitleViewHolder.create(parent)
         R.layout.item_ondemand_broadcast -> BroadcastViewHolder.create(parent, clickCallback)
         else -> {
            throw IllegalArgumentException("unknown view type $viewType")
         }
      }
   }

   /**
    * Layout ids double as view types. onCreateViewHolder must handle every id returned here, or it
    * throws.
    */
   override fun getItemViewType(position: Int): Int {
      return if (position == 0) {
         R.layout.item_ondemand_title
      } else {
         R.layout.item_ondemand_broadcast
      }
   }

   override fun getItemCount(): Int {
      return broadcastDataSet.size + 1
   }
}
