/*
 * Builds the display data for the playing entry from a nullable broadcast and item. Titles and
 * image URLs are copied once at construction, preferring the item and falling back to the
 * broadcast. Computing the combined image URL also picks backgroundColor. Parceling carries only
 * the constructor arguments, so every derived field is recomputed on read.
 */
package at.orf.android.orfaudioplayer.model

import android.os.Parcel
import android.os.Parcelable

class CurrentSong(
        val broadcast: Broadcast?,
        val item: BroadcastItem?,
        val forced: Boolean
) : Parcelable {

    /**
     * Declared before itemOrBroadcastImageUrl so that this initializer runs first and does not
     * overwrite the value the imageUrl getter assigns, since initializers run in declaration
     * order.
     */
    var backgroundColor: ItemType? = null

    var title: String? = item?.title
    var interpreter: String? = item?.interpreter
    var subtitle: String? = item?.subtitle

    var itemImageUrl: String? = imageUrlItem
    var itemOrBroadcastImageUrl: String? = imageUrl

    /**
     * Null when there is no moderator image or its versions list is empty.
     */
    var moderatorImageUrl: String? = broadcast?.images?.firstOrNull { it.category == "imgmod" }?.versions?.lastOrNull()?.path

    init {
        // Works because it sits below title, interpreter and subtitle, which are already set; e.g.
        // an empty interpreter, title "A" and subtitle "B" gives interpreter "B".
        fillInterpreter()
    }

    private fun fillInterpreter() {
        if (interpreter.isNullOrEmpty() && title.isNullOrEmpty() && broadcast?.title.isNullOrEmpty()) { // fall back to the broadcast press release
            interpreter = broadcast?.pressRelease
        } else if (interpreter.isNullOrEmpty() && !title.isNullOrEmpty() && !subtitle.isNullOrEmpty()) { // use the subtitle as interpreter
            interpreter = subtitle
        }
    }

    private val imageUrlItem: String?
        get() = item?.getImageUrl()

    // Also picks the background color for items without an own image.
    private val imageUrl: String?
        get() {
            val imageUrl = imageUrlItem
            if (item != null) {
                if (!imageUrl.isNullOrEmpty()) {
                    backgroundColor = null
                } else {
                    val heading = item.title
                    // Contributions need a non-empty title and a duration under 240000 to get
                    // CONTRIBUTION, while news items get NEWS whatever their title.
                    if (item.isContribution && !heading.isNullOrEmpty() && item.duration < 4 * 60 * 1000) {
                        backgroundColor = ItemType.CONTRIBUTION
                    } else if (item.isNews) {
                        backgroundColor = ItemType.NEWS
                    } else {
                        backgroundColor = null
                    }
                }
            }
            return if (imageUrl.isNullOrEmpty()) broadcast?.getImageUrl() else imageUrl
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only the constructor arguments, in the order createFromParcel reads them, so later
     * changes to the var fields are not kept.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(broadcast, flags)
        out.writeParcelable(item, flags)
        out.writeInt(if (forced) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<CurrentSong> {
        override fun createFromParcel(parcel: Parcel) = CurrentSong(
                parcel.readParcelable<Broadcast>(CurrentSong::class.java.classLoader),
                parcel.readParcelable<BroadcastItem>(CurrentSong::class.java.classLoader),
                parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<CurrentSong?> = arrayOfNulls(size)
    }

}
