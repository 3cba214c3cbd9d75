/*
 * Models one broadcast entry that Android components can pass to each other as a Parcelable. The
 * primary constructor takes every field, and the short constructor builds a standalone
 * podcast-type entry from a title, a subtitle and an optional image URL. writeToParcel and
 * CREATOR.createFromParcel must write and read the fields in the same order, so a change to one
 * must be copied into the other. The news and contribution flags are not written to the parcel;
 * they are worked out again from type each time an instance is built.
 */
package at.orf.android.orfaudioplayer.model

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

/**
 * Throws unless exactly one ItemType has an id equal to type, so an unknown type fails here
 * instead of giving a default.
 */
val BroadcastItem.itemType: ItemType
  get() = ItemType.values().single { it.id == type }

data class BroadcastItem(
  val id: Int,
  val broadcastDay: Int,
  val programKey: String?,
  val title: String?,
  val subtitle: String?,
  val description: String?,
  val isOnDemand: Boolean,
  val startISO: DateTime?,
  val endISO: DateTime?,
  val niceTimeISO: DateTime?,
  val selected: Boolean,
  val programTitle: String?,
  val images: List<Image>?,
  val songId: String?,
  val type: String?,
  val interpreter: String?,
  val duration: Int,
  var isPlaying: Boolean,
  var isFavorite: Boolean,
  var isSingleItem: Boolean,
) : Parcelable {
  /**
   * Set once from type at construction; because they are not parcelled, a value changed later is
   * lost after a parcel round trip.
   */
  var isNews: Boolean = (type.equals(ItemType.NEWS.id) || type.equals(ItemType.NEWS_EASY.id))
  var isContribution: Boolean = (type.equals(ItemType.CONTRIBUTION.id) || type.equals(ItemType.PROMO.id))

  constructor(title: String?, subtitle: String?, imageUrl: String?) : this(
    id = 0,
    broadcastDay = 0,
    programKey = null,
    title = title,
    subtitle = subtitle,
    description = null,
    isOnDemand = true,
    startISO = null,
    endISO = null,
    niceTimeISO = null,
    selected = true,
    programTitle = null,
    images = imageUrl?.let { listOf(Image(it)) },
    songId = null,
    type = ItemType.POD.id,
    interpreter = null,
    duration = 0,
    isPlaying = false,
    isFavorite = false,
    isSingleItem = false,
  )

  fun getImageUrl() = getImageUrl(images)

  fun getCopyright(): String? = getImage(images).let { image -> if (image != null) image.copyright else "" }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(id)
    parcel.writeInt(broadcastDay)
    parcel.writeString(programKey)
    parcel.writeString(title)
    parcel.writeString(subtitle)
    parcel.writeString(description)
    parcel.writeInt(if (isOnDemand) 1 else 0)
    parcel.writeSerializable(startISO)
    parcel.writeSerializable(endISO)
    parcel.writeSerializable(niceTimeISO)
    parcel.writeInt(if (selected) 1 else 0)
    parcel.writeString(programTitle)
    // A leading 0 or 1 marks null or present, so an empty list (1, then size 0) stays apart from
    // null when read back.
    if (images == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(images.size)
      images.forEach {
        it.writeToParcel(parcel, flags)
      }
    }
    parcel.writeString(songId)
    parcel.writeString(type)
    parcel.writeString(interpreter)
    parcel.writeInt(duration)
    parcel.writeInt(if (isPlaying) 1 else 0)
    parcel.writeInt(if (isFavorite) 1 else 0)
    parcel.writeInt(if (isSingleItem) 1 else 0)
  }

  companion object CREATOR : Parcelable.Creator<BroadcastItem> {
    override fun createFromParcel(parcel: Parcel): BroadcastItem {
      return BroadcastItem(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readSerializable() as DateTime?,
        parcel.readSerializable() as DateTime?,
        parcel.readSerializable() as DateTime?,
        parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else {
          // Reads exactly as many images as writeToParcel counted, each through Image's own
          // creator, which keeps the parcel position lined up for songId and the fields after it.
          val size = parcel.readInt()
          List(size) { Image.CREATOR.createFromParcel(parcel) }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
      )
    }

    override fun newArray(size: Int): Array<BroadcastItem?> {
      return arrayOfNulls(size)
    }
  }
}
