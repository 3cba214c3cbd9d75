/*
 * Lists a podcast's episodes under a header row, using layout resource ids as view types. Position
 * 0 is always the header, bound with the podcast and the info text. Every later position shows the
 * episode at position - 1. With an empty data set, the adapter still reports an episode row after
 * the header and binds it with null, which serves as the loading row.
 */
package at.orf.android.oe3.podcasts.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.orf.android.oe3.R
import at.orf.android.orfaudioplayer.model.Podcast
import at.orf.android.orfaudioplayer.model.PodcastEpisode

class PodcastDetailAdapter(private val podcast: Podcast,
                           private val info: String?,
                           private val dataSet: List<PodcastEpisode>,
                           private val clickCallback: (PodcastEpisode) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            R.layout.item_player_podcast_header -> {
                val podcastDetailHeaderViewHolder = holder as PodcastDetailHeaderViewHolder
                podcastDetailHeaderViewHolder.bind(podcast, info)
            }
            R.layout.item_player_podcast_item -> {
                val podcastDetailViewHolder = holder as PodcastDetailViewHolder
                // The -1 skips the header. With an empty list, the one extra row at position 1
                // gets null instead of indexing out of range.
                podcastDetailViewHolder.bind(if (dataSet.isEmpty()) null else dataSet[position - 1])
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only the two layout ids returned by getItemViewType can arrive here, so the else branch
        // guards against any other type.
        return when (viewType) {
            R.layout.item_player_podcast_header -> PodcastDetailHeaderViewHolder.create(parent)
            R.layout.item_player_podcast_item -> PodcastDetailViewHolder.create(parent, clickCallback)
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            R.layout.item_player_podcast_header
        } else {
            R.layout.item_player_podcast_item
        }
    }

    override fun getItemCount(): Int {
        // Example: 3 episodes give 4 rows. 0 episodes give 1, which the branch below raises to 2.
        val itemCount = dataSet.size + 1
        return if (itemCount == 1) {
            // add a loading item
            itemCount + 1
        } else {
            itemCount
        }
    }
}
