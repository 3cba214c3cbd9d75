/*
 * Describes a podcast image and parcels it as alt, then text, then a flagged hashCode and a
 * flagged Versions object, which is the order createFromParcel reads them back in.
 */
package at.orf.android.orfaudioplayer.model

import android.os.Parcel
import android.os.Parcelable

data class PodcastImage(var alt: String?, var text: String?, var hashCode: Long?, var versions: Versions?) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PodcastImage> {
        override fun createFromParcel(parcel: Parcel): PodcastImage {
            // Each int flag decides whether a long or a Versions object follows; a flag of 0
            // yields null.
            return PodcastImage(parcel.readString(), parcel.readString(), if(parcel.readInt()!=0)parcel.readLong() else null, if(parcel.readInt()!=0) Versions.CREATOR.createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<PodcastImage?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(alt)
        parcel.writeString(text)
        if(hashCode != null){
            parcel.writeInt(1)
            // hashCode is a var, so the non-null check cannot smart-cast it, hence the !!.
            parcel.writeLong(hashCode!!)
        }
        else{
            parcel.writeInt(0)
        }
        if(versions != null){
            parcel.writeInt(1)
            versions!!.writeToParcel(parcel, flags)
        }
        else{
            parcel.writeInt(0)
        }
    }
}
