/*
 * One broadcast row. bind copies the broadcast into a field that the click listener and the
 * private setters all read, then fills in the time, title, dimming and status label. A tap passes
 * id, programKey, broadcastDay and the isAfterNow flag to the callback supplied at creation.
 */
package at.orf.android.oe3.ondemand.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.databinding.ItemOndemandBroadcastBinding
import at.orf.android.orfaudioplayer.model.Broadcast

class BroadcastViewHolder(private val binding: ItemOndemandBroadcastBinding,
                          private val clickCallback: (Int?, String, Int?, Boolean) -> Unit) : RecyclerView.ViewHolder(binding.root) {

   private var broadcast: Broadcast? = null

   fun bind(broadcast: Broadcast?) {
      this.broadcast = broadcast

      setTime()
      setTitle()
      toggleAlpha()
      toggleLiveAndPlaying()
   }

   init {
      // The field is read at tap time, so it reflects the latest bind. Rows with a null or empty
      // programKey ignore taps, which keeps the !! below from failing.
      binding.root.setOnClickListener {
         this.broadcast?.let {
            if (broadcast?.programKey.isNullOrEmpty()) {
               return@let
            }
            clickCallback(it.id, it.programKey!!, broadcast?.broadcastDay, isAfterNow(it))
         }
      }
   }

   private fun toggleAlpha() {
      if (isAfterNow(broadcast)) {
         binding.time.alpha = 0.5f
         binding.title.alpha = 0.5f
      } else {
         binding.time.alpha = 1.0f
         binding.title.alpha = 1.0f
      }
   }

   /**
    * True when the start lies in the future or isOnDemand is false. A null broadcast, or a null
    * isOnDemand, gives false.
    */
   private fun isAfterNow(broadcast: Broadcast?): Boolean {
      if (broadcast?.startISO?.isAfterNow == true) {
         return true
      }
      return (broadcast?.isOnDemand == false)
   }

   /**
    * Live takes precedence over Playing, so a selected broadcast that is currently on air still
    * shows Live.
    */
   private fun toggleLiveAndPlaying() {
      if (isLive()) {
         binding.playing.visibility = View.VISIBLE
         binding.playing.text = "Live"
      } else if (broadcast?.selected == true) {
         binding.playing.visibility = View.VISIBLE
         binding.playing.text = "Playing"
      } else {
         binding.playing.visibility = View.GONE
      }
   }

   /**
    * True only while now lies between startISO and endISO. A null start or end makes it false.
    */
   private fun isLive(): Boolean {
      return broadcast?.startISO?.isBeforeNow == true && broadcast?.endISO?.isAfterNow == true
   }

   private fun setTitle() {
      binding.title.text = broadcast?.title
   }

   private fun setTime() {
      binding.time.text = broadcast?.niceTimeISO?.toString("HH:mm")
   }

   companion object {
      fun create(parent: ViewGroup, clickCallback: (Int?, String, Int?, Boolean) -> Unit): BroadcastViewHolder {
         val binding = ItemOndemandBroadcastBinding.inflate(LayoutInflater.from(parent.context), parent, false)

         return BroadcastViewHolder(binding, clickCallback)
      }
   }
}
