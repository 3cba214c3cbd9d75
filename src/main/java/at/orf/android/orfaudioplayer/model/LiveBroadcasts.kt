/*
 * LiveBroadcasts is a parcelable wrapper around an optional list of Broadcast objects.
 * writeToParcel stores a presence flag, the list size and each element, and CREATOR rebuilds the
 * list in that order, keeping null apart from empty.
 */
package at.orf.android.orfaudioplayer.model

import android.os.Parcel
import android.os.Parcelable

class LiveBroadcasts(val broadcasts: List<Broadcast>?) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (broadcasts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(broadcasts.size)
            for (b in broadcasts) {
                // writeParcelable also records each element's class name, and readParcelable uses
                // that name with the given class loader to find the matching creator.
                parcel.writeParcelable(b, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveBroadcasts> {
        override fun createFromParcel(parcel: Parcel): LiveBroadcasts {
            var broadcasts: ArrayList<Broadcast>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                broadcasts = ArrayList(size)
                for (i in 0 until size)
                    // The !! throws if an element reads back as null.
                    broadcasts.add(parcel.readParcelable<Broadcast>(LiveBroadcasts::class.java.classLoader)!!)
            }
            return LiveBroadcasts(broadcasts)
        }

        override fun newArray(size: Int): Array<LiveBroadcasts?> {
            return arrayOfNulls(size)
        }
    }
}
