/*
 * Holds one description row for a RecyclerView list. create inflates the row through view binding
 * without attaching it to the parent.
 */
package at.orf.android.oe3.push.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.orf.android.oe3.databinding.ItemPushDescriptionBinding

class PushDescriptionHolder(private val binding: ItemPushDescriptionBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(description: String?) {
        // Only null hides the title; an empty string leaves it visible with no text. Both branches
        // set visibility because a recycled holder keeps its previous state.
        if (description != null) {
            binding.title.text = description
            binding.title.visibility = View.VISIBLE
        } else {
            binding.title.visibility = View.GONE
        }
    }

    companion object {
        fun create(parent: ViewGroup): PushDescriptionHolder {
            val binding =
                ItemPushDescriptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PushDescriptionHolder(binding)
        }
    }
}
