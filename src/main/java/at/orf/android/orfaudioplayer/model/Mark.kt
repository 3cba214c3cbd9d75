/*
 * Mark is a parcelable mark with an optional type string, an optional Joda DateTime and an integer
 * offset, which are written and read back in exactly that order.
 */
package at.orf.android.orfaudioplayer.model

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

data class Mark(val type: String?, val timestampISO: DateTime?, val timestampOffset: Int) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // The DateTime goes through Java serialization, and on reading, the nullable cast turns a
        // stored null timestamp back into null.
        parcel.writeSerializable(timestampISO)
        parcel.writeInt(timestampOffset)
    }

    companion object CREATOR : Parcelable.Creator<Mark> {
        override fun createFromParcel(parcel: Parcel): Mark {
            val type = parcel.readString()
            val timestampISO = parcel.readSerializable() as DateTime?
            val timestampOffset = parcel.readInt()
            return Mark(type, timestampISO, timestampOffset)
        }

        override fun newArray(size: Int): Array<Mark?> {
            return arrayOfNulls(size)
        }
    }
}
