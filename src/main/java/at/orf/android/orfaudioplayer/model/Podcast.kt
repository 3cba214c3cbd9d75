/*
 * Holds a podcast's metadata, nested link, image, episodes and subscription URLs, and lets Android
 * pass it between components in a Parcel. writeToParcel writes the fields in a fixed order and
 * CREATOR.createFromParcel reads them back in exactly that order, so the two must always be
 * changed together. Each nullable non-string value is preceded by an int flag, 0 for null and 1
 * for present. Nested objects are written by their own writeToParcel and rebuilt by their own
 * CREATOR.
 */
package at.orf.android.orfaudioplayer.model

import android.os.Parcel
import android.os.Parcelable

data class Podcast(
    var href: String,
    var id: Int,
    var entity: String?,
    var station: String,
    var channel: String?,
    var slug: String?,
    var isOnline: Boolean?,
    var isArchive: Boolean?,
    var isAdFree: Boolean?,
    var title: String?,
    var link: PodcastLink?,
    var description: String?,
    var language: String?,
    var copyright: String?,
    var author: String?,
    var image: PodcastImage?,
    var episodeCount: Int?,
    var modifytime: String?,
    var categories: List<String>?,
    var episodes: List<PodcastEpisode>?,
    var urls: PodcastAboUrls?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Podcast> {
        /**
         * Kotlin evaluates constructor arguments left to right, so each read consumes the Parcel
         * in the order writeToParcel wrote it. href and station are asserted non-null to fit their
         * non-null types.
         */
        override fun createFromParcel(parcel: Parcel) = Podcast(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else PodcastLink.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else PodcastImage.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.createStringArrayList(),
                if (parcel.readInt() == 0) null else parcel.readInt().let { count ->
                    ArrayList<PodcastEpisode>(count)
                            .apply { for (i in 0 until count) add(PodcastEpisode.CREATOR.createFromParcel(parcel)) }
                },
                if (parcel.readInt() == 0) null else PodcastAboUrls.CREATOR.createFromParcel(parcel)
        )
        /**
         * The Parcelable framework calls this to allocate a typed array, with every slot null.
         */
        override fun newArray(size: Int) = arrayOfNulls<Podcast>(size)
    }
    /**
     * Zero means the parcelled data carries no file descriptors.
     */
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(href)
        parcel.writeInt(id)
        parcel.writeString(entity)
        parcel.writeString(station)
        parcel.writeString(channel)
        parcel.writeString(slug)
        // Nullable booleans take two ints, a presence flag and then 1 or 0: isOnline = false
        // writes 1, 0 and reads back as false, while null writes only 0 and reads back as null.
        if (isOnline == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isOnline!!) 1 else 0)
        }
        if (isArchive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isArchive!!) 1 else 0)
        }
        if (isAdFree == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isAdFree!!) 1 else 0)
        }
        parcel.writeString(title)
        // After the flag, the link's own fields follow inline, so PodcastLink must read exactly
        // what it writes or every later field here shifts.
        if (link == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            link!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(description)
        parcel.writeString(language)
        parcel.writeString(copyright)
        parcel.writeString(author)
        if (image == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            image!!.writeToParcel(parcel, flags)
        }
        // A count of 12 writes 1, 12, while null writes a single 0.
        if (episodeCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(episodeCount!!)
        }
        parcel.writeString(modifytime)
        // This has no separate flag: writeStringList records null itself, and
        // createStringArrayList reads that back as null.
        parcel.writeStringList(categories)
        // Episodes are written as a flag, then a count, then each episode in list order. For
        // example, three episodes write 1, 3 and then three records, and the reader sizes an
        // ArrayList to 3 and calls PodcastEpisode.CREATOR three times.
        if (episodes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(episodes!!.size)
            for (episode in episodes!!) {
                episode.writeToParcel(parcel, flags)
            }
        }
        if (urls == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            urls!!.writeToParcel(parcel, flags)
        }
    }
}
