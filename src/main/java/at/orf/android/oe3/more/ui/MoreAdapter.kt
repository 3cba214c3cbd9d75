/*
 * Shows a fixed list of menu items in a RecyclerView, using each item's fullRow flag to pick
 * either a grid tile or a full-row layout. The layout resource ID serves as the view type, so type
 * lookup, holder creation and binding all switch on that one value. Every holder gets the same
 * click callback.
 */
package at.orf.android.oe3.more.ui

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.orf.android.oe3.R
import at.orf.android.oe3.more.models.MoreMenuItem

class MoreAdapter(
    private val dataSet: List<MoreMenuItem>,
    private val clickCallback: (MoreMenuItem) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // The casts hold because onCreateViewHolder built the holder for this same view type.
            R.layout.item_more_grid -> (holder as MoreGridViewHolder).bind(dataSet[position])
            R.layout.item_more_full_row -> (holder as MoreFullRowViewHolder).bind(dataSet[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_more_grid -> MoreGridViewHolder.create(parent, clickCallback)
            R.layout.item_more_full_row -> MoreFullRowViewHolder.create(parent, clickCallback)
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    override fun getItemViewType(position: Int) =
        if (dataSet[position].fullRow) R.layout.item_more_full_row else R.layout.item_more_grid

    override fun getItemCount() = dataSet.size
}
