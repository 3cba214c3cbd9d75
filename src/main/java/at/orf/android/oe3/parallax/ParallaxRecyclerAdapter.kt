package at.orf.android.oe3.parallax

import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter whose rows of parallaxViewType are ParallaxViewHolders: on every scroll (and after each
 * layout, which reports a scroll of 0) each visible one is translated against the list's height.
 */
abstract class ParallaxRecyclerAdapter<VH : RecyclerView.ViewHolder>(
    private val recyclerView: RecyclerView,
    private val parallaxViewType: Int
) : RecyclerView.Adapter<VH>() {

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // dx and dy are ignored; each row is placed again from the list's height alone.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = translateParallaxViews()
    }

    // The listener lives only while this adapter is attached, so a swapped-out adapter stops moving
    // rows.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = recyclerView.addOnScrollListener(scrollListener)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = recyclerView.removeOnScrollListener(scrollListener)

    private fun translateParallaxViews() {
        // Only children currently laid out are visited, so rows off screen are not moved.
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
            // Any holder of parallaxViewType must be a ParallaxViewHolder, or this cast throws.
            if (holder.itemViewType == parallaxViewType) (holder as ParallaxViewHolder<*>).reTranslate(recyclerView.height)
        }
    }
}
