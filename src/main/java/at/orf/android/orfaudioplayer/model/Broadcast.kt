/*
 * Models a broadcast as a Parcelable data class and adds helpers that pick an image and its URL,
 * strip markup, filter item kinds and find the time span its streams cover. Image selection flows
 * from getImage to getImageUrl, and both the instance method and getCopyright reuse that path. The
 * stream date methods fall back to the broadcast's own start and end when there are no streams.
 */
package at.orf.android.orfaudioplayer.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

// Prefers the cover image, then the editorial image, then the first one.
fun getImage(images: List<Image>?): Image? {
  var image = images?.firstOrNull { it.category == "imgcov" }
  if (image == null) {
    image = images?.firstOrNull { it.category == "imgred" }
  }
  if (image == null) {
    image = images?.firstOrNull()
  }
  return image
}

// Prefers one of the known widths, falling back to the first version.
fun getImageUrl(images: List<Image>?): String? {
  val image = getImage(images)
  // A version qualifies by having width 434, 400 or 984, and the first match in list order wins;
  // there is no preference among those widths.
  val imageUrl =
    image?.versions?.firstOrNull { it.width == 434 || it.width == 400 || it.width == 984 }?.path
  return when {
    // A missing or empty path falls back to the first version's path, which yields null when there
    // is no image or no versions.
    imageUrl.isNullOrEmpty() -> image?.versions?.firstOrNull()?.path
    else -> imageUrl
  }
}

/**
 * Strips anything between angle brackets; entities such as &amp; stay encoded.
 */
fun String?.removeHTMLTags(): String? = this?.replace("<[^>]+>".toRegex(), "")

@Parcelize
data class Broadcast(
    val id: Int,
    val broadcastDay: Int,
    val programKey: String?,
    val title: String?,
    val subtitle: String?,
    val description: String?,
    val isOnDemand: Boolean,
    val startISO: DateTime?,
    val endISO: DateTime?,
    val niceTimeISO: DateTime?,
    var selected: Boolean,
    val programTitle: String?,
    val images: List<Image>?,
    var items: List<BroadcastItem>?,
    val streams: List<Stream>?,
    val marks: List<Mark>?,
    val pressRelease: String?,
    val moderator: String?,
    val akm: String?) : Parcelable {

    // DateTime(0) and DateTime(duration) are epoch instants, so start to end spans exactly
    // duration milliseconds; a null duration leaves both null.
    constructor(title: String?, duration: Long?) : this(
            0,
            0,
            null,
            title,
            null,
            null,
            true,
            if (duration != null) DateTime(0) else null,
            if (duration != null) DateTime(duration) else null,
            null,
            true,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null)

    fun getImageUrl(): String? {
        return getImageUrl(this.images)
    }

    fun getContributionItems(): List<BroadcastItem> {
        val result = ArrayList<BroadcastItem>()

        // Keeps only the six listed types that have a non-empty title, in their original order;
        // null items yields an empty list.
        items?.forEach { item ->
            if (item.type != null && (item.type == ItemType.CONTRIBUTION.id || item.type == ItemType.DJ.id
                            || item.type == ItemType.JOURNAL.id || item.type == ItemType.NEWS.id
                            || item.type == ItemType.NEWS_EASY.id || item.type == ItemType.PROMO.id) &&
                    item.title != null && item.title.isNotEmpty()) {
                result.add(item)
            }
        }

        return result
    }

    fun getCopyright(): String? {
        return getImage(this.images)?.copyright ?: ""
    }

    fun getStreamsStartDate(): DateTime? {

        if (streams?.isNotEmpty() == true) {

            var earliest: DateTime? = null

            streams.forEach {

                // A stream replaces the held value when none is held yet or when its start is
                // strictly before it. For example, starts of 10:00, 09:00 and 11:00 hold 10:00,
                // then 09:00, and keep 09:00. A null start is taken only while nothing non-null is
                // held.
                if (earliest != null && it.startISO?.isBefore(earliest) != true) {
                    return@forEach
                }

                earliest = it.startISO

            }

            return earliest
        }

        return startISO
    }

    fun getStreamsEndDate(): DateTime? {

        if (streams?.isNotEmpty() == true) {

            var latest: DateTime? = null

            streams.forEach {

                // Runs the same scan for the latest end, which must be strictly after the held
                // value; a null end never replaces a held value.
                if (latest != null && it.endISO?.isAfter(latest) != true) {
                    return@forEach
                }

                latest = it.endISO

            }

            return latest
        }

        return endISO
    }
}
