/*
 * Binds one BroadcastItem into an inflated row, showing its start time, its title, a background
 * and text color chosen by its type, and an image loaded with Glide. create inflates the layout
 * without attaching it to the parent, and RecyclerView later attaches it. The click listener is
 * registered once, in init, and reads the lateinit item. If a click arrives before bind has run,
 * that read throws.
 */
package at.orf.android.oe3.player.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.ItemPlayerPlayableItemBinding
import at.orf.android.orfaudioplayer.model.BroadcastItem
import at.orf.android.orfaudioplayer.model.ItemType
import com.bumptech.glide.Glide

class PlayerPlayableItemViewHolder(private val binding: ItemPlayerPlayableItemBinding, private val clickCallback: (BroadcastItem) -> Unit) :
                RecyclerView.ViewHolder(binding.root) {

    /**
     * Reassigned on every bind because RecyclerView reuses holders, so the single listener always
     * reports the most recently bound item.
     */
    private lateinit var item: BroadcastItem

    init {
        binding.root.setOnClickListener {
            clickCallback.invoke(item)
        }
    }

    companion object {
        fun create(parent: ViewGroup, clickCallback: (BroadcastItem) -> Unit): PlayerPlayableItemViewHolder {
            val binding = ItemPlayerPlayableItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PlayerPlayableItemViewHolder(binding, clickCallback)
        }
    }

    fun bind(item: BroadcastItem) {
        this.item = item
        setData()
    }

    private fun setData() {
        val context = binding.root.context
        binding.time.text = item.startISO?.toString("HH:mm")
        binding.title.text = item.title
        // The playing indicator is hidden for this row whatever the item's state.
        binding.playing.isVisible = false
        // With a null type, neither the background nor the text colors are touched, so a recycled
        // holder keeps the colors of its previous item.
        item.type?.let {
            binding.root.setBackgroundColor(
                    ContextCompat.getColor(context, ItemType.values().single { itemType -> itemType.id == item.type }.color))
            if (item.type == ItemType.SPORT.id) {
                // use black text instead of white
                binding.time.setTextColor(ContextCompat.getColor(context, R.color.black))
                binding.title.setTextColor(ContextCompat.getColor(context, R.color.black))
            } else {
                binding.time.setTextColor(ContextCompat.getColor(context, R.color.white))
                binding.title.setTextColor(ContextCompat.getColor(context, R.color.white))
            }

        }
        // Any null or empty list in the chain passes null to Glide.
        Glide.with(context)
                .load(item.images?.firstOrNull()?.versions?.lastOrNull()?.path)
                .centerCrop()
                .into(binding.imageView)
    }
}
