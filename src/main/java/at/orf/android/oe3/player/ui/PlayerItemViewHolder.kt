/*
 * Row holder that shows a broadcast item's interpreter, title, type colour and image, and hands
 * the bound item to clickCallback when the row is tapped. bind must run before any tap, since the
 * listener set in init reads the lateinit item; setData then fills the views and finally sizes the
 * title against the interpreter text.
 */
package at.orf.android.oe3.player.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import at.orf.android.oe3.databinding.ItemPlayerItemBinding
import at.orf.android.orfaudioplayer.model.BroadcastItem
import at.orf.android.orfaudioplayer.model.ItemType

import com.bumptech.glide.Glide

class PlayerItemViewHolder(
    private val binding: ItemPlayerItemBinding,
    private val clickCallback: (BroadcastItem) -> Unit
) :
    RecyclerView.ViewHolder(binding.root) {

    private lateinit var item: BroadcastItem

    init {
        binding.root.setOnClickListener {
            clickCallback(item)
        }
    }

    fun bind(item: BroadcastItem) {
        this.item = item
        setData()
    }

    private fun setData() {
        val context = binding.root.context
        binding.interpret.apply {
            text = item.interpreter
        }
        binding.title.apply {
            text = item.title
        }
        binding.playing.apply {
            isVisible = false
        }

        // single throws if no ItemType, or more than one, has this id; a null type leaves whatever
        // background a recycled row had before.
        item.type?.let {
            binding.root.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    ItemType.values().single { it.id == item.type }.color
                )
            )
        }


        // Loads the last version of the first image, and the path is null when any step of the
        // chain is missing.
        Glide.with(context).load(item.images?.firstOrNull()?.versions?.lastOrNull()?.path).centerCrop()
            .into(binding.imageView)

        setInterpretLineHeight()
    }

    /**
     * Example: a measured width of 540 gives 540 / 27 = 20, so a 25-character interpreter limits
     * the title to one line and a 15-character one allows two; before the first layout pass the
     * width is 0, so any non-empty interpreter gives one line.
     */
    private fun setInterpretLineHeight() {
        if (!item.interpreter.isNullOrEmpty()) {
            val maxInterpretChars = binding.interpret.measuredWidth / 27
            if (item.interpreter.toString().length > maxInterpretChars) {
                binding.title.maxLines = 1
            } else {
                binding.title.maxLines = 2
            }
        } else {
            binding.title.maxLines = 3
        }
    }

    companion object {
        fun create(parent: ViewGroup, clickCallback: (BroadcastItem) -> Unit): PlayerItemViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = ItemPlayerItemBinding.inflate(layoutInflater, parent, false)
            return PlayerItemViewHolder(binding, clickCallback)
        }
    }


}
