/*
 * Carries a stream's alias, title, loop stream id and start and end times, and flattens them to a
 * Parcel and back through its CREATOR companion.
 */
package at.orf.android.orfaudioplayer.model

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

data class Stream(val alias: String?, val title: String?, val loopStreamId: String?, val startISO: DateTime?, val endISO: DateTime?) : Parcelable {
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(alias);
        parcel.writeString(title)
        parcel.writeString(loopStreamId);
        // The DateTime values go in as Serializable, so a null time is written as null and read
        // back as null.
        parcel.writeSerializable(startISO)
        parcel.writeSerializable(endISO)
    }

    companion object CREATOR : Parcelable.Creator<Stream> {
        override fun createFromParcel(parcel: Parcel): Stream {
            // Reads must follow the write order exactly (alias, title, loopStreamId, start, end),
            // or the values land in the wrong fields.
            return Stream(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readSerializable() as DateTime?, parcel.readSerializable() as DateTime?)
        }

        override fun newArray(size: Int): Array<Stream?> {
            return arrayOfNulls(size)
        }
    }

}
