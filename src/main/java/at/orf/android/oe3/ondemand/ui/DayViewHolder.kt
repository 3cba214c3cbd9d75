/*
 * Day picker cell. bind stores a BroadcastDay and shows a short weekday name and the day of month,
 * both taken from its dateISO. The click listener reports the stored day. selectedBroadcastDay
 * marks the cell by comparing against that stored day, so it only gives a meaningful result after
 * bind.
 */
package at.orf.android.oe3.ondemand.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.ItemOndemandDayBinding
import at.orf.android.orfaudioplayer.model.BroadcastDay

class DayViewHolder(
   private val binding: ItemOndemandDayBinding,
   private val clickCallback: (BroadcastDay?) -> Unit) : RecyclerView.ViewHolder(binding.root) {

   private var broadcastDay: BroadcastDay? = null

   fun bind(broadcastDay: BroadcastDay?) {
      this.broadcastDay = broadcastDay

      setDayName()
      setDayDate()
   }

   init {
      binding.root.setOnClickListener {
         clickCallback(broadcastDay)
      }
   }

   fun selectedBroadcastDay(selectedBroadcastDay: BroadcastDay?) {
      // Matching uses only the day field. A null selection clears the mark, and
      // setBackgroundResource(0) removes the border.
      if (selectedBroadcastDay != null && selectedBroadcastDay.day == broadcastDay?.day) {
         binding.root.isSelected = true
         binding.root.setBackgroundResource(R.drawable.border)
      } else {
         binding.root.isSelected = false
         binding.root.setBackgroundResource(0)
      }
   }

   private fun setDayDate() {
      this.broadcastDay?.let {
         it.dateISO?.let { dateISO ->
            val day = dateISO.dayOfMonth.toString()
            binding.dayDate.text = day
         }
      }
   }

   private fun setDayName() {
      this.broadcastDay?.let {
         // A null dateISO leaves the name untouched. Otherwise "Mon" becomes "Mo.", and a
         // two-letter "Mo" also becomes "Mo.".
         var dayOfWeek = it.dateISO?.toString("EE") ?: return@let
         if (dayOfWeek.length > 2) {
            dayOfWeek = dayOfWeek.substring(0, 2) + "."
         } else {
            dayOfWeek += "."
         }

         binding.dayName.text = dayOfWeek
      }
   }

   companion object {
      fun create(parent: ViewGroup, clickCallback: (BroadcastDay?) -> Unit): DayViewHolder {
         val binding = ItemOndemandDayBinding.inflate(LayoutInflater.from(parent.context), parent, false)

         return DayViewHolder(binding, clickCallback)
      }
   }
}
