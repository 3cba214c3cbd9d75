/*
 * Shows one podcast episode row in a RecyclerView, or a "no episodes" placeholder row when bound
 * with null. The holder keeps the last bound episode in a field. The click listener, set once in
 * init, reads that field at click time, so a recycled holder reports whichever episode it
 * currently shows and a placeholder row reports nothing. Instances come from create, which
 * inflates the row without attaching it to the parent.
 */
package at.orf.android.oe3.podcasts.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.orf.android.oe3.R
import at.orf.android.oe3.databinding.ItemPodcastDetailBinding
import at.orf.android.orfaudioplayer.model.PodcastEpisode

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class PodcastDetailViewHolder(private val binding: ItemPodcastDetailBinding,
                              clickCallback: (PodcastEpisode) -> Unit) : RecyclerView.ViewHolder(binding.root) {

    init {
        // Not capturing the episode here lets rebinding change what a click reports without
        // replacing the listener.
        binding.root.setOnClickListener {
            this.episode?.let {
                clickCallback(it)
            }
        }
    }

    private var episode: PodcastEpisode? = null

    fun bind(episode: PodcastEpisode?) {
        // A null episode shows the empty-list row, which no click plays.
        if (episode == null) {
            this.episode = null
            binding.title.text = binding.root.context.getString(R.string.no_episodes)
            binding.playButton.visibility = View.GONE
            binding.divider.visibility = View.GONE
        } else {
            this.episode = episode
            binding.divider.visibility = View.VISIBLE
            binding.title.text = episode.title
            // formatted in UTC so the duration is not shifted by the device's time zone
            binding.duration.text = DateTime(episode.duration, DateTimeZone.UTC).toString("HH:mm:ss")
            // The playing label and the play button swap places, and INVISIBLE keeps their space
            // so the row layout does not shift.
            binding.playing.visibility = if (episode.isPlaying) View.VISIBLE else View.INVISIBLE
            binding.playButton.visibility = if (episode.isPlaying) View.INVISIBLE else View.VISIBLE
            // This text is only visible while isPlaying, so it tells a paused current episode from
            // one that is actively playing.
            binding.playing.text = if (episode.isPaused) binding.root.context.getString(R.string.resume)
            else binding.root.context.getString(R.string.playing)
        }
    }

    companion object {
        fun create(parent: ViewGroup, clickCallback: (PodcastEpisode) -> Unit): PodcastDetailViewHolder {
            val binding = ItemPodcastDetailBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
            return PodcastDetailViewHolder(binding, clickCallback)
        }
    }
}
