/*
 * Wraps one nullable url and parcels it as a single string, which createFromParcel reads straight
 * back. writeString and readString carry null themselves, so no presence flag is needed.
 */
package at.orf.android.orfaudioplayer.model

import android.os.Parcel
import android.os.Parcelable

data class PodcastLink(var url: String?) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PodcastLink> {
        override fun createFromParcel(parcel: Parcel): PodcastLink {
            return PodcastLink(parcel.readString())
        }

        override fun newArray(size: Int): Array<PodcastLink?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }
}
