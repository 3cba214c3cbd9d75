/*
 * Holds one podcast episode's metadata and playback state and lets it travel through an Android
 * Parcel. writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads
 * them back in that same order, so the two must always change together. Each nullable object or
 * number is preceded by an int flag, with 1 for present and 0 for absent.
 */
package at.orf.android.orfaudioplayer.model

import android.os.Parcel
import android.os.Parcelable

import org.joda.time.DateTime

/**
 * currentPosition has no default, so every constructor call must supply it; station, podcast,
 * expiry and the playback flags are var and can change after creation.
 */
data class PodcastEpisode(
    val href: String? = null,
    val entity: String? = null,
    var station: String? = null,
    val guid: String? = null,
    val slug: String? = null,
    val title: String? = null,
    val link: PodcastLink? = null,
    val description: String? = null,
    val enclosures: List<Enclosure>? = null,
    val image: PodcastImage? = null,
    val published: DateTime? = null,
    val duration: Long? = null,
    var podcast: Podcast? = null,
    var expiry: String? = null,
    var isPlaying: Boolean = false,
    var isPaused: Boolean = false,
    var currentPosition: Long
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PodcastEpisode> {
        override fun createFromParcel(parcel: Parcel): PodcastEpisode {
            // Each argument consumes the next value from the parcel, so the order here mirrors
            // writeToParcel field by field; one mismatch shifts every later value.
            return PodcastEpisode(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) PodcastLink.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                // enclosures are stored as a count followed by the bare items
                if (parcel.readInt() != 0) List(parcel.readInt()) { Enclosure.CREATOR.createFromParcel(parcel) } else null,
                if (parcel.readInt() != 0) PodcastImage.CREATOR.createFromParcel(parcel) else null,
                parcel.readSerializable() as DateTime?,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) Podcast.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readLong()

            )
        }

        override fun newArray(size: Int): Array<PodcastEpisode?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(href)
        parcel.writeString(entity)
        parcel.writeString(station)
        parcel.writeString(guid)
        parcel.writeString(slug)
        parcel.writeString(title)
        if (link != null) {
            parcel.writeInt(1)
            link.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(description)
        // The layout is flag, count, then the items: two enclosures write 1, 2, item, item, while
        // an empty list writes 1, 0 and reads back as an empty list, not null.
        if (enclosures != null) {
            parcel.writeInt(1)
            parcel.writeInt(enclosures.size)
            for (enclosure in enclosures) {
                enclosure.writeToParcel(parcel, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        if (image != null) {
            parcel.writeInt(1)
            image.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        // The date is written as a Serializable, which carries null itself, so it needs no flag;
        // createFromParcel casts it back to DateTime?.
        parcel.writeSerializable(published)
        if (duration != null) {
            parcel.writeInt(1)
            parcel.writeLong(duration)
        } else {
            parcel.writeInt(0)
        }
        if (podcast != null) {
            parcel.writeInt(1)
            // podcast is a var, so the compiler cannot smart-cast it after the null check, hence
            // the !!.
            podcast!!.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(expiry)
        // Booleans are stored as ints, 1 for true and 0 for false.
        parcel.writeInt(if (isPlaying) 1 else 0)
        parcel.writeInt(if (isPaused) 1 else 0)
        parcel.writeLong(currentPosition)
    }
}
