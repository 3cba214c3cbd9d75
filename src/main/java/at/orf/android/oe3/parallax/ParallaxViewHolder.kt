package at.orf.android.oe3.parallax

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/** Vh for parallax item. Activity that uses this holder should apply "translation property" to
 * parallax view if needed.
 *
 * @param <T> - data object for viewHolder
 */
abstract class ParallaxViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var parallaxTarget: View? = null
    private var stickyViewTarget: View? = null

    fun setParallaxView(parallaxTarget: View?) {
        this.parallaxTarget = parallaxTarget
    }

    /**
     * view with this target will always be attached to the the item view top trough out the scroll
     */
    fun setStickyViewTarget(stickyViewTarget: View?) {
        this.stickyViewTarget = stickyViewTarget
    }

    /**
     * translates parallax view basing on the item's y and recycler motion
     * @param recyclerViewHeight height of the recycler parent
     */
    fun reTranslate(recyclerViewHeight: Int) {
        parallaxTarget?.apply {
            val parallaxViewHeight = layoutParams.height
            val itemViewHeight = itemView.layoutParams.height
            // Example: recycler 1000, item 200, parallax 400. At y=400 the middle branch gives
            // 400*200/800=100. At y=800 both the middle formula and the bottom branch give 200, so
            // the three branches join without a jump. At y<=0 the view follows the item exactly.
            val yTranslate: Float =
                    if (itemView.y >= recyclerViewHeight - itemViewHeight) {
                        parallaxViewHeight - (recyclerViewHeight - itemView.y)
                    } else {
                        if (itemView.y <= 0) {
                            itemView.y
                        } else {
                            // The divisor is zero when the item is as tall as the recycler.
                            itemView.y * (parallaxViewHeight - itemViewHeight) / (recyclerViewHeight - itemViewHeight)
                        }
                    }

            translationY = -yTranslate
        }

        // While the item's top is scrolled above the recycler (y<0), this offset cancels it, so
        // the sticky view stays at the visible top edge.
        if (stickyViewTarget != null) {
            if (itemView.y <= 0) {
                stickyViewTarget?.translationY = -itemView.y
            } else {
                stickyViewTarget?.translationY = 0F;
            }
        }
    }
}
