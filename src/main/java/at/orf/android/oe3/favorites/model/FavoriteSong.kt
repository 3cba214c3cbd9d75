/*
 * Lets a favorite, a numeric id plus its BroadcastItem, be passed through Android Parcels.
 * writeToParcel and CREATOR must handle the same fields in the same order.
 */
package at.orf.android.oe3.favorites.model

import android.os.Parcel
import android.os.Parcelable
import at.orf.android.orfaudioplayer.model.BroadcastItem

data class FavoriteSong(val id: Int, val broadcastItem: BroadcastItem) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FavoriteSong> = object : Parcelable.Creator<FavoriteSong> {
            override fun createFromParcel(parcel: Parcel): FavoriteSong {
                // Reads the id and then the item, mirroring writeToParcel, and the !! throws if
                // the parcel held a null item.
                return FavoriteSong(parcel.readInt(), parcel.readParcelable<BroadcastItem>(FavoriteSong::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<FavoriteSong?> {
                return arrayOfNulls(size)
            }
        }
    }

    //<editor-fold desc="Parcelable">
    override fun describeContents(): Int {
        // Zero means the parcel holds no file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeParcelable(broadcastItem, flags)
    }
    //</editor-fold>
}
