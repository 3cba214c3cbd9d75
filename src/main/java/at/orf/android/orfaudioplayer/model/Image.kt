/*
 * Image is a parcelable model that holds metadata and an optional list of width variants. Its
 * writeToParcel writes the fields in a fixed order, and CREATOR reads them back in that same
 * order. Each ImageVersion is written and read inline through its own writeToParcel and
 * createFromParcel, so no class name goes into the parcel.
 */
package at.orf.android.orfaudioplayer.model

import android.os.Parcel
import android.os.Parcelable

/**
 * An image that is available in different versions
 * that vary in width.
 */
data class Image(val category: String?, val copyright: String?,
                 val versions: List<ImageVersion>?, val text: String?,
                 val hashCode: Int = 0, val mode: String?, val alt: String?) : Parcelable {
    /* Creates an image with a single version pointing to the given url. */
    constructor(url: String?) : this(null, null,
            if (url != null) listOf(ImageVersion(0, 0, url)) else null,
            null, 0, null, null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(category)
        parcel.writeString(copyright)
        // A leading 0 or 1 flag keeps a null list apart from an empty one. For example, two
        // versions write 1, then 2, then two width, hashCode and path triples, while an empty list
        // writes 1, then 0.
        if (versions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(versions.size)
            for (version in versions) {
                version.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(text)
        parcel.writeInt(hashCode)
        parcel.writeString(mode)
        parcel.writeString(alt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Image> {

        override fun createFromParcel(parcel: Parcel): Image {
            val category = parcel.readString()
            val copyright = parcel.readString()
            var versions: ArrayList<ImageVersion>? = null
            // Every read must mirror writeToParcel step for step, because reading one field out of
            // order would shift every later value.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                versions = ArrayList(size)
                for (i in 0 until size)
                    versions.add(ImageVersion.createFromParcel(parcel))
            }
            val text = parcel.readString()
            val hashCode = parcel.readInt()
            val mode = parcel.readString()
            val alt = parcel.readString()
            return Image(category, copyright, versions, text, hashCode, mode,  alt)
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
