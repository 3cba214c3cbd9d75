/*
 * Groups four optional image versions (id3 art, premium, standard and thumbnail) that Gson fills
 * from JSON and that can be flattened to a Parcel. Writing and reading walk the four fields in one
 * fixed order. Between the markers, PodcastImageVersion writes and reads the fields of each
 * version that is present.
 */
package at.orf.android.orfaudioplayer.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Gson reads the JSON key id3art into id3Art; the other three properties use their own names as
 * keys.
 */
data class Versions(@SerializedName("id3art") var id3Art: PodcastImageVersion?,
               var premium: PodcastImageVersion?,
               var standard: PodcastImageVersion?,
               var thumbnail: PodcastImageVersion?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // Each version is preceded by a marker: 0 for null, 1 for a written value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        id3Art.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        premium.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        standard.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        thumbnail.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Versions> {
        override fun createFromParcel(parcel: Parcel): Versions {
            // Kotlin evaluates arguments left to right, so the four marker reads follow the write
            // order. For example, with id3Art null and premium set, the parcel starts 0, 1, then
            // premium's fields, which gives null and then a rebuilt premium.
            return Versions(
                    if (parcel.readInt() == 0) null else PodcastImageVersion.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else PodcastImageVersion.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else PodcastImageVersion.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else PodcastImageVersion.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Versions?> {
            return arrayOfNulls(size)
        }
    }
}
