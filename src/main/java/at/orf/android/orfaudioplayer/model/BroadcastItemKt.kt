@file:JvmName("BroadcastItemKt")

package at.orf.android.orfaudioplayer.model

/**
 * Throws if type is null or matches no ItemType id, or if ids repeat.
 */
val BroadcastItem.itemType: ItemType
  get() = ItemType.values().single { it.id == type }
