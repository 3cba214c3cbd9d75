/*
 * Renders one grid menu entry as a title plus a Glide-loaded icon and reports taps on it. create
 * inflates the item layout for a parent, and bind stores the item before filling the views. The
 * click listener is set once in init and reads whatever item was bound last, so a recycled holder
 * reports its current item.
 */
package at.orf.android.oe3.more.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.databinding.ItemMoreGridBinding
import at.orf.android.oe3.more.models.MoreMenuItem
import com.bumptech.glide.Glide

class MoreGridViewHolder(
    private val binding: ItemMoreGridBinding,
    private val clickCallback: (MoreMenuItem) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Reassigned on every bind so the single listener from init sees the current item.
     */
    private lateinit var moreMenuItem: MoreMenuItem

    init {
        binding.root.setOnClickListener {
            clickCallback(moreMenuItem)
        }
    }

    companion object {
        fun create(parent: ViewGroup, clickCallback: (MoreMenuItem) -> Unit): MoreGridViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToParent is false because RecyclerView adds the view to the parent itself.
            val binding = ItemMoreGridBinding.inflate(inflater, parent, false)
            return MoreGridViewHolder(binding, clickCallback)
        }
    }

    fun bind(moreMenuItem: MoreMenuItem) {
        this.moreMenuItem = moreMenuItem

        setTitle()
        setIcon()
    }

    private fun setIcon() {
        // When iconResId is null the previous icon is cleared.
        moreMenuItem.iconResId?.let {
            Glide.with(binding.root.context)
                .load(moreMenuItem.iconResId)
                .into(binding.icon)
        } ?: Glide.with(binding.root.context).clear(binding.icon)
    }

    private fun setTitle() {
        binding.title.text = moreMenuItem.title
    }
}
