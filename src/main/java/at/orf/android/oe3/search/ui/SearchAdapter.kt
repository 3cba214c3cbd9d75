/*
 * Shows search hits in a RecyclerView, choosing one of two holder classes per position from the
 * hit's entity and handing both the same click callback. getItemViewType decides the type,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder recomputes the type to cast
 * the holder back before binding.
 */
package at.orf.android.oe3.search.ui

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import at.orf.android.orfaudioplayer.model.BroadcastSearch
import at.orf.android.orfaudioplayer.model.ENTITY_BROADCAST
import at.orf.android.orfaudioplayer.model.ENTITY_BROADCAST_ITEM
import at.orf.android.orfaudioplayer.model.Hit

class SearchAdapter(private val items: List<Hit>, private val clickCallback: (BroadcastSearch) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	private val TYPE_BROADCAST: Int = 0
	private val TYPE_BROADCAST_ITEM: Int = 1


	override fun getItemCount(): Int {
		return items.size
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

		val viewType = getItemViewType(position)

		// The cast holds because the type is computed by the same method that chose the holder for
		// this position.
		if (viewType == TYPE_BROADCAST) {
			(holder as SearchBroadcastViewHolder).bind(items[position])
		} else if (viewType == TYPE_BROADCAST_ITEM) {
      (holder as SearchBroadcastItemViewHolder).bind(items[position])
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return if (viewType == TYPE_BROADCAST) {
			SearchBroadcastViewHolder.create(parent, clickCallback)
		} else if (viewType == TYPE_BROADCAST_ITEM) {
      SearchBroadcastItemViewHolder.create(parent, clickCallback)
		} else {
			// getItemViewType returns only the two known types, so this branch is reached only if
			// that mapping changes.
			throw IllegalArgumentException("unknown view type $viewType")
		}
	}

	/**
	 * A hit with null data or entity, or an unknown entity, is shown as a broadcast row.
	 */
	override fun getItemViewType(position: Int): Int {

    val entity = items[position].data?.entity

		return when (entity) {
			ENTITY_BROADCAST -> TYPE_BROADCAST
			ENTITY_BROADCAST_ITEM -> TYPE_BROADCAST_ITEM
      else -> TYPE_BROADCAST
		}
	}
}
