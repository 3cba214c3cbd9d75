/*
 * Extension helpers on Broadcast: one prunes its items in place, the others find an item, stream
 * or mark by time, id or type, returning null when the list is null or nothing matches.
 */
package at.orf.android.orfaudioplayer.model

import org.joda.time.DateTime

/**
 * Replaces items with only titled, on-demand entries whose type is one of the listed ids; a null
 * items list stays null.
 */
fun Broadcast.filterItems() {
    this.items = this.items
            ?.filter { !it.title.isNullOrEmpty() && it.isOnDemand }
            ?.filter {
                        it.type == ItemType.CONTRIBUTION.id
                        || it.type == ItemType.JOURNAL.id
                        || it.type == ItemType.MUSIC.id
                        || it.type == ItemType.NEWS.id
                        || it.type == ItemType.NEWS_EASY.id
                        || it.type == ItemType.WEATHER.id
                        || it.type == ItemType.TRAFFIC.id
                        || it.type == ItemType.COMEDY.id
                        || it.type == ItemType.SPORT.id
                        || it.type == ItemType.DJ.id
                        || it.type == ItemType.BP.id
                        || it.type == ItemType.POD.id
                        || it.type == ItemType.MUSIC_LIVE.id
                        || it.type == ItemType.NEWS_GHOST_DRIVER.id
                        || it.type == ItemType.CONTRIBUTION_NEWS.id
                        || it.type == ItemType.NEWS_CONTRIBUTION.id
                        || it.type == ItemType.CONTRIBUTION_LIVE.id
            }
            ?.toMutableList()
}

fun Broadcast.getBroadcastItemByTime(dateTime: DateTime?): BroadcastItem? {
    var broadcastItem: BroadcastItem? = null
    items?.forEach {
        // Skips items lacking either bound or whose range from start to end, both ends inclusive,
        // does not contain dateTime.
        if (it.startISO == null || it.endISO == null
                || !(it.startISO.isBefore(dateTime) && it.endISO.isAfter(dateTime))
                && !it.startISO.isEqual(dateTime) && !it.endISO.isEqual(dateTime)) {
            return@forEach
        }
        // Among overlapping matches the latest start wins, e.g. items 10:00–11:00 and 10:30–10:45
        // at 10:40 give the second; equal starts keep the earlier one.
        if (broadcastItem == null || it.startISO.isAfter(broadcastItem?.startISO)) {
            broadcastItem = it
        }
    }

    return broadcastItem
}

fun Broadcast.getFirstMarkIn(): Mark? = marks?.firstOrNull { it.type == MarkType.MARK_IN.id }

/**
 * Start is inclusive and end exclusive, unlike the item lookup; the first matching stream in list
 * order wins.
 */
fun Broadcast.getStream(time: DateTime): Stream?
        = streams?.firstOrNull { it.startISO != null
                && it.endISO != null && ((it.startISO.isBefore(time) && it.endISO.isAfter(time)) || it.startISO.isEqual(time)) }

fun Broadcast.getItemById(id: Int): BroadcastItem? = items?.firstOrNull { it.id == id }
