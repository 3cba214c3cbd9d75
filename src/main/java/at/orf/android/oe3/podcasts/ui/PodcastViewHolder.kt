/*
 * Shows a podcast's cover image in a list row and reports clicks with the podcast's id and title.
 * bind stores the podcast and starts the image load. The click listener from init reads the stored
 * podcast at click time, so no click is reported before bind or after binding null.
 */
package at.orf.android.oe3.podcasts.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.orf.android.oe3.databinding.ItemPodcastBinding
import at.orf.android.orfaudioplayer.model.Podcast

import com.bumptech.glide.Glide

class PodcastViewHolder(private val binding: ItemPodcastBinding,
                        clickCallback: (Int?, String?) -> Unit) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener {
            this.podcast?.let { clickCallback(it.id, podcast?.title) }
        }
    }

    private var podcast: Podcast? = null

    fun bind(podcast: Podcast?) {
        this.podcast = podcast
        loadImage()
    }

    private fun loadImage() {
        // A null podcast or missing image path passes null to Glide. Each bind starts a new load
        // into the same ImageView, replacing the earlier request.
        Glide.with(binding.root.context)
                .load(podcast?.image?.versions?.id3Art?.path)
                .into(binding.image)
    }

    companion object {
        fun create(parent: ViewGroup, clickCallback: (Int?, String?) -> Unit): PodcastViewHolder {
            val binding = ItemPodcastBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
            return PodcastViewHolder(binding, clickCallback)
        }
    }
}
