/*
 * Header row for a list of broadcasts. bind stores the broadcast, and setTitle writes a two-letter
 * weekday followed by a dd.MM.yyyy date into the title view, both taken from the broadcast's
 * startISO.
 */
package at.orf.android.oe3.ondemand.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.databinding.ItemOndemandTitleBinding
import at.orf.android.orfaudioplayer.model.Broadcast

class BroadcastTitleViewHolder(private val binding: ItemOndemandTitleBinding) : RecyclerView.ViewHolder(binding.root) {

   private var broadcast: Broadcast? = null

   fun bind(broadcast: Broadcast?) {
      this.broadcast = broadcast

      setTitle()
   }

   private fun setTitle() {
      // When the broadcast or its startISO is null, nothing is written, so the view keeps whatever
      // text it already had.
      this.broadcast?.let {
         val dayOfWeek = getDayNameWithMaxTwoChars()
         val day = this.broadcast?.startISO?.toString("dd.MM.yyyy")

         it.startISO?.let { time ->
            val titleText = String.format("%s %s", dayOfWeek, day)

            binding.title.text = titleText
         }
      }
   }

   /**
    * Cuts the EE weekday text to at most two characters, so "Mon" becomes "Mo". A missing start
    * gives an empty string.
    */
   private fun getDayNameWithMaxTwoChars(): String {
      var dayOfWeek = broadcast?.startISO?.toString("EE") ?: ""
      if (dayOfWeek.length > 2) {
         dayOfWeek = dayOfWeek.substring(0, 2)
      }
      return dayOfWeek
   }

   companion object {
      fun create(parent: ViewGroup): BroadcastTitleViewHolder {
         val binding = ItemOndemandTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)

         return BroadcastTitleViewHolder(binding)
      }
   }
}
