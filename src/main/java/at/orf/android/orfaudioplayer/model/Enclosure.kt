/*
 * Holds a typed URL with an optional length and parcels it field by field, reading fields back in
 * the same order it writes them.
 */
package at.orf.android.orfaudioplayer.model

import android.os.Parcel
import android.os.Parcelable

data class Enclosure(
        val type: String? = null,
        val url: String? = null,
        val length: Long? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(url)
        // A 0 or 1 marker goes before length so null survives parceling; createFromParcel reads
        // the marker to decide whether a long follows.
        if (length == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(length)
        }
    }

    companion object CREATOR : Parcelable.Creator<Enclosure> {
        override fun createFromParcel(parcel: Parcel) = Enclosure(
                type = parcel.readString(),
                url = parcel.readString(),
                length = if (parcel.readInt() == 0) null else parcel.readLong()
        )

        override fun newArray(size: Int): Array<Enclosure?> = arrayOfNulls(size)
    }


}
