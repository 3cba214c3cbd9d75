/*
 * ImageVersion is a parcelable width variant of an Image that carries a width, a hash code and an
 * optional path, which writeToParcel and CREATOR handle in the same int, int, string order.
 */
package at.orf.android.orfaudioplayer.model

import android.os.Parcel
import android.os.Parcelable

data class ImageVersion(val width: Int, val hashCode: Int, val path: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(hashCode)
        parcel.writeString(path)
    }

    companion object CREATOR : Parcelable.Creator<ImageVersion> {
        /**
         * Image.CREATOR calls this directly for inline versions, so it reads no presence flag and
         * no class name.
         */
        override fun createFromParcel(parcel: Parcel): ImageVersion {
            val width = parcel.readInt()
            val hashCode = parcel.readInt()
            val path = parcel.readString()
            return ImageVersion(width, hashCode, path)
        }

        override fun newArray(size: Int): Array<ImageVersion?> {
            return arrayOfNulls(size)
        }
    }
}
