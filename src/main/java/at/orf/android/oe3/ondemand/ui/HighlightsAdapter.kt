/*
 * Lists highlights under a single title row, with position 0 always the title. Layout ids act as
 * the view type keys that both create and bind switch on. The click callback goes unchanged to
 * every highlight row.
 */
package at.orf.android.oe3.ondemand.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.R
import at.orf.android.orfaudioplayer.model.Highlight

class HighlightsAdapter(private val highlightsDataSet: List<Highlight>,
                        private val clickCallback: (String, Int, Int) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With an empty list the count is still 1, but the title row is left unbound.
        if (highlightsDataSet.isEmpty()) return
        when (getItemViewType(position)) {
            R.layout.item_highlight_title -> (holder as HighlightTitleViewHolder).bind()
            // Offset by one for the title row, so position 3 shows highlightsDataSet[2].
            R.layout.item_highlight -> (holder as HighlightViewHolder).bind(highlightsDataSet[position - 1])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_highlight_title -> HighlightTitleViewHolder.create(parent)
            R.layout.item_highlight -> HighlightViewHolder.create(parent, clickCallback)
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    // The first row is the title; highlights follow from position 1
    override fun getItemViewType(position: Int) = if (position == 0) R.layout.item_highlight_title else R.layout.item_highlight

    override fun getItemCount() = highlightsDataSet.size + 1

}
