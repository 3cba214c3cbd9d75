/*
 * Shows a BroadcastItem's title, its playing indicator and a background color looked up from
 * ItemType by type id. Unlike the playable-item holder, it registers no click listener.
 */
package at.orf.android.oe3.player.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.databinding.ItemPlayerPodcastItemBinding
import at.orf.android.orfaudioplayer.model.BroadcastItem
import at.orf.android.orfaudioplayer.model.ItemType

class PlayerPodcastItemViewHolder(private val binding: ItemPlayerPodcastItemBinding) : RecyclerView.ViewHolder(binding.root) {

    private lateinit var item: BroadcastItem

    companion object {
        fun create(parent: ViewGroup): PlayerPodcastItemViewHolder {
            val binding = ItemPlayerPodcastItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PlayerPodcastItemViewHolder(binding)
        }
    }

    fun bind(item: BroadcastItem) {
        this.item = item
        setData()
    }

    private fun setData() {
        val context = binding.root.context
        binding.title.text = item.title
        // Written on every bind, so a recycled holder never shows an indicator left over from an
        // earlier item.
        binding.playing.isVisible = item.isPlaying

        // A null type leaves the previous background in place, and an unmatched id makes single
        // throw.
        item.type?.let {
            binding.root.setBackgroundColor(
                    ContextCompat.getColor(context, ItemType.values().single { itemType -> itemType.id == item.type }.color))
        }
    }
}
