/*
 * RecyclerView adapter over a list of broadcast items that picks one of three row layouts per item
 * and uses the layout resource id itself as the view type. getItemViewType classifies each item,
 * onCreateViewHolder builds the matching holder for that id, and onBindViewHolder casts the holder
 * back by the same id and binds the item. Podcast rows get no click callback; the other two row
 * kinds forward taps to clickCallback.
 */
package at.orf.android.oe3.player.ui

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.orf.android.oe3.R
import at.orf.android.orfaudioplayer.isPlayable
import at.orf.android.orfaudioplayer.model.BroadcastItem
import at.orf.android.orfaudioplayer.model.ItemType

import org.joda.time.DateTime

import timber.log.Timber

class PlayerItemAdapter(
    private val items: List<BroadcastItem>,
    private val clickCallback: (BroadcastItem) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type is recomputed here so that each cast matches the holder class
        // onCreateViewHolder created for the same id.
        if (items.isNotEmpty()) {
            Timber.d("Item: ${getItemViewType(position)}, playable: ${items[position].isPlayable()}")
            when (getItemViewType(position)) {
                R.layout.item_player_playable_item -> (holder as PlayerPlayableItemViewHolder).bind(
                    items[position]
                )
                R.layout.item_player_item -> (holder as PlayerItemViewHolder).bind(items[position])
                R.layout.item_player_podcast_item -> (holder as PlayerPodcastItemViewHolder).bind(
                    items[position]
                )
            }
        }
    }

    /**
     * Any id other than the three layouts throws, which can only happen if this mapping and
     * getItemViewType stop agreeing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_player_playable_item -> PlayerPlayableItemViewHolder.create(parent, clickCallback)
            R.layout.item_player_item -> PlayerItemViewHolder.create(parent, clickCallback)
            R.layout.item_player_podcast_item -> PlayerPodcastItemViewHolder.create(parent)
            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // Podcast items are checked first, so they get the podcast row whatever their start time
        // or on-demand flag.
        return if (item.type == ItemType.POD.id) {
            R.layout.item_player_podcast_item
        } else {
            // On-demand items that started more than two minutes ago and have a playable type
            if (item.isOnDemand &&
                (item.startISO?.isBefore(DateTime().minusMinutes(2)) ?: true) &&
                when (item.type) {
                    ItemType.BP.id,
                    ItemType.CONTRIBUTION.id,
                    ItemType.JOURNAL.id,
                    ItemType.POD.id,
                    ItemType.NEWS.id,
                    ItemType.NEWS_EASY.id,
                    ItemType.WEATHER.id,
                    ItemType.TRAFFIC.id,
                    ItemType.SPORT.id,
                    ItemType.DJ.id,
                    ItemType.COMEDY.id,
                    ItemType.MUSIC_LIVE.id,
                    ItemType.NEWS_GHOST_DRIVER.id,
                    ItemType.CONTRIBUTION_NEWS.id,
                    ItemType.NEWS_CONTRIBUTION.id,
                    ItemType.CONTRIBUTION_LIVE.id,
                    ItemType.COMMERCIAL.id -> item.type != ItemType.PROMO.id
                    else -> false
                }
            ) {
                // A null start time counts as already started; for example an on-demand NEWS item
                // that started at 10:00 gets the playable row at 10:03 but not at 10:01.
                return R.layout.item_player_playable_item
            }
           // Everything else, including items that are not on demand, on-demand items started
           // within the last two minutes and types outside the list, uses the plain row.
           return R.layout.item_player_item
        }
    }

    override fun getItemCount() = items.size

}
