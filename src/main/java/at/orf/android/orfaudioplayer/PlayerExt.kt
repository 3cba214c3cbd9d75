/*
 * Extension helpers used around broadcast playback. They decide whether an item can be played on
 * demand, find the item, broadcast or mark that lies nearest to a given time, and smoothly scroll
 * a RecyclerView to a position. Times are Joda DateTime values; Joda treats a null instant passed
 * to isBefore or isAfter as the current time.
 */
package at.orf.android.orfaudioplayer

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import at.orf.android.orfaudioplayer.model.Broadcast
import at.orf.android.orfaudioplayer.model.BroadcastItem
import at.orf.android.orfaudioplayer.model.ItemType
import at.orf.android.orfaudioplayer.model.Mark
import at.orf.android.orfaudioplayer.model.MarkType

import org.joda.time.DateTime

/**
 * True only for on-demand items whose start is unknown or more than two minutes in the past and
 * whose type is one of the listed ids; an item that started one minute ago returns false.
 */
fun BroadcastItem.isPlayable(): Boolean {
    if (isOnDemand && (startISO == null || startISO.isBefore(DateTime().minusMinutes(2)))) {
        if (type == ItemType.BP.id
            || type == ItemType.CONTRIBUTION.id
            || type == ItemType.JOURNAL.id
            || type == ItemType.POD.id
            || type == ItemType.NEWS.id
            || type == ItemType.NEWS_EASY.id
            || type == ItemType.WEATHER.id
            || type == ItemType.TRAFFIC.id
            || type == ItemType.SPORT.id
            || type == ItemType.DJ.id
            || type == ItemType.COMEDY.id
            || type == ItemType.MUSIC_LIVE.id
            || type == ItemType.NEWS_GHOST_DRIVER.id
            || type == ItemType.CONTRIBUTION_NEWS.id
            || type == ItemType.NEWS_CONTRIBUTION.id
            || type == ItemType.CONTRIBUTION_LIVE.id
            || type == ItemType.COMMERCIAL.id
            || type == ItemType.PROMO.id
        ) {
            return true
        }
    }
    return false
}

/**
 * Returns the index of the item with the latest start strictly before time, skipping null items
 * and null starts. If nothing matches, indexOf(null) gives -1 unless the list holds a null entry,
 * and the result is 0 only when items is null.
 */
fun Broadcast.getNearestPreviousBroadcastItem(time: DateTime?): Int {
    var result: BroadcastItem? = null
    items?.forEach { item ->
        if (item != null && item.startISO != null && item.startISO.isBefore(time)) {
            if (result == null || item.startISO.isAfter(result?.startISO)) {
                result = item
            }
        }
    }
    return items?.indexOf(result) ?: 0
}

// snapMode see LinearSmoothScroller
fun RecyclerView.smoothSnapToPosition(position: Int, snapMode: Int = -1) {
    // The default -1 equals LinearSmoothScroller.SNAP_TO_START, aligning the target with the start
    // edge in both directions.
    val smoothScroller = object : LinearSmoothScroller(this.context) {
        override fun getVerticalSnapPreference(): Int = snapMode
        override fun getHorizontalSnapPreference(): Int = snapMode
    }

    // Positions of 0 or below start no scroll.
    if (position > 0) {
        smoothScroller.targetPosition = position
        this.layoutManager?.startSmoothScroll(smoothScroller)
    }
}

/**
 * Returns the first broadcast, in list order, whose closed range from start to end contains time;
 * a time equal to one broadcast's end and the next one's start yields the earlier entry.
 */
fun List<Broadcast>.getBroadcastByTime(time: DateTime): Broadcast? {
    this.forEach {
        if ((time.isAfter(it.startISO) || time.isEqual(it.startISO))
            && (time.isBefore(it.endISO) || time.isEqual(it.endISO))
        ) {
            return it
        }
    }
    return null
}

/**
 * Returns the first MARK_OUT in list order that lies strictly after dateTime, not the earliest one
 * by timestamp.
 */
fun Broadcast.getNextMarkOut(dateTime: DateTime): Mark? {
    this.marks?.forEach {
        if (it.type == MarkType.MARK_OUT.id && dateTime.isBefore(it.timestampISO)) {
            return it
        }
    }
    return null
}

fun Broadcast.getNextMarkIn(dateTime: DateTime?): Mark? {
    this.marks?.forEach {
        // The == true check skips marks with a null timestamp; a null dateTime is compared as the
        // current time.
        if (it.type == MarkType.MARK_IN.id && it.timestampISO?.isAfter(dateTime) == true) {
            return it
        }
    }
    return null
}

/**
 * Finds the MARK_OUT with the latest timestamp and reports whether dateTime is at or after it;
 * without any MARK_OUT the result is false.
 */
fun Broadcast.isAfterLastMarkOut(dateTime: DateTime): Boolean {
    var lastMarkOut: Mark? = null
    this.marks?.forEach {
        if (it.type == MarkType.MARK_OUT.id) {
            if (lastMarkOut == null) {
                lastMarkOut = it
            } else if (it.timestampISO?.isAfter(lastMarkOut?.timestampISO) == true) {
                lastMarkOut = it
            }
        }
    }
    return lastMarkOut != null && (dateTime.isAfter(lastMarkOut?.timestampISO)
            || dateTime.isEqual(lastMarkOut?.timestampISO))
}
