/*
 * Holds one search hit with every field nullable; the two constants give the entity strings for a
 * broadcast and a broadcast item, and a hit may carry a nested Broadcast.
 */
package at.orf.android.orfaudioplayer.model

import org.joda.time.DateTime

const val ENTITY_BROADCAST = "Broadcast"
const val ENTITY_BROADCAST_ITEM = "BroadcastItem"

class BroadcastSearch(
  val href: String?,
  val station: String?,
  val entity: String?,
  val id: Int?,
  val broadcastDay: Int?,
  val programKey: String?,
  val program: String?,
  val title: String?,
  val type: String?,
  val subtitle: String?,
  val ressort: String?,
  val state: String?,
  val isOnDemand: Boolean?,
  val isGeoProtected: Boolean?,
  val startISO: DateTime?,
  val endISO: DateTime?,
  val description: String?,
  val interpreter: String?,
  val broadcast: Broadcast?
)
