/*
 * Static header row whose title is always the R.string.highlight resource. bind takes no data, and
 * create inflates the layout against the parent without attaching it.
 */
package at.orf.android.oe3.ondemand.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.ItemHighlightTitleBinding

class HighlightTitleViewHolder(private val binding: ItemHighlightTitleBinding) : RecyclerView.ViewHolder(binding.root) {

   fun bind() {
      setTitle()
   }

   private fun setTitle() {
      // The text is looked up again through the root view's resources on every bind.
      binding.title.text = binding.root.resources.getString(R.string.highlight)
   }

   companion object {
      fun create(parent: ViewGroup): HighlightTitleViewHolder {
         val binding = ItemHighlightTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)

         return HighlightTitleViewHolder(binding)
      }
   }
}
