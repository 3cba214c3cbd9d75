/*
 * Displays the header row of the podcast detail list. create inflates the header layout without
 * attaching it to the parent, and bind sets the title and the optional info text and loads the
 * podcast's id3Art image with Glide.
 */
package at.orf.android.oe3.podcasts.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.orf.android.oe3.databinding.ItemPlayerPodcastHeaderBinding
import at.orf.android.orfaudioplayer.model.Podcast

import com.bumptech.glide.Glide

class PodcastDetailHeaderViewHolder(
    private val binding: ItemPlayerPodcastHeaderBinding
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(parent: ViewGroup): PodcastDetailHeaderViewHolder {
            return PodcastDetailHeaderViewHolder(
                ItemPlayerPodcastHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    fun bind(podcast: Podcast, info: String?) {
        binding.title.text = podcast.title
        binding.text.text = info

        // Without an image path the image view is left untouched, so a reused holder keeps its
        // previous picture.
        podcast.image?.versions?.id3Art?.path?.let {
            Glide.with(binding.root.context)
                .load(it)
                .into(binding.image)
        }
    }

}
