/*
 * Shows a full-row menu entry as underlined title text and reports taps with the item most
 * recently bound. The click listener is set once in init but reads the lateinit field at click
 * time. So bind must run before a click arrives, and a recycled holder reports its newest item.
 */
package at.orf.android.oe3.more.ui

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.orf.android.oe3.databinding.ItemMoreFullRowBinding
import at.orf.android.oe3.more.models.MoreMenuItem

class MoreFullRowViewHolder(
    private val binding: ItemMoreFullRowBinding,
    private val clickCallback: (MoreMenuItem) -> Unit
) :
    RecyclerView.ViewHolder(binding.root) {

    private lateinit var moreMenuItem: MoreMenuItem

    init {
        binding.root.setOnClickListener { clickCallback.invoke(moreMenuItem) }
    }

    fun bind(moreMenuItem: MoreMenuItem) {
        this.moreMenuItem = moreMenuItem
        setTitle()
    }

    private fun setTitle() {
        binding.title.text = moreMenuItem.title
        // OR keeps the existing paint flags, so rebinding a recycled holder leaves the underline
        // set only once.
        binding.title.paintFlags = binding.title.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    companion object {
        fun create(
            parent: ViewGroup,
            clickCallback: (MoreMenuItem) -> Unit
        ): MoreFullRowViewHolder {
            return MoreFullRowViewHolder(
                ItemMoreFullRowBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                ), clickCallback
            )
        }
    }
}
