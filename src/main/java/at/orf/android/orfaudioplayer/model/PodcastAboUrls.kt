/*
 * Holds a podcast's optional subscription URLs, its feed plus one per listening service, and
 * parcels them as four strings. CREATOR reads them back in the same order, and Podcast writes this
 * object inline after its presence flag.
 */
package at.orf.android.orfaudioplayer.model

import android.os.Parcel
import android.os.Parcelable

data class PodcastAboUrls(
    var feed: String?,
    var google: String?,
    var itunes: String?,
    var spotify: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PodcastAboUrls> {
        override fun createFromParcel(parcel: Parcel) = PodcastAboUrls(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )
        override fun newArray(size: Int) = arrayOfNulls<PodcastAboUrls>(size)
    }
    override fun describeContents() = 0
    /**
     * This order must match createFromParcel, and a null URL passes through writeString and
     * readString as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(feed)
        parcel.writeString(google)
        parcel.writeString(itunes)
        parcel.writeString(spotify)
    }
}
