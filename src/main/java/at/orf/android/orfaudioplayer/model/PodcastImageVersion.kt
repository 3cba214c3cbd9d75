/*
 * Parcels a single nullable path by hand; createFromParcel reads it back with readString in the
 * same order writeToParcel wrote it.
 */
package at.orf.android.orfaudioplayer.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One size of a podcast image (Versions' id3art, premium, standard, thumbnail): its path.
 */
data class PodcastImageVersion(val path: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
    }

    /**
     * Named CREATOR so the companion is exposed as the static field the Parcelable machinery looks
     * up.
     */
    companion object CREATOR : Parcelable.Creator<PodcastImageVersion> {
        override fun createFromParcel(parcel: Parcel): PodcastImageVersion {
            return PodcastImageVersion(parcel.readString())
        }

        override fun newArray(size: Int): Array<PodcastImageVersion?> {
            return arrayOfNulls(size)
        }
    }
}
