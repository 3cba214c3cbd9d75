@file:JvmName("BroadcastSearchKt")

package at.orf.android.orfaudioplayer.model

/**
 * Values compared against BroadcastSearch.entity.
 */
const val ENTITY_BROADCAST = "Broadcast"
const val ENTITY_BROADCAST_ITEM = "BroadcastItem"
