/*
 * Holds one broadcast day: its date, day number and broadcasts.
 */
package at.orf.android.orfaudioplayer.model

import org.joda.time.DateTime

data class BroadcastDay(
        val dateISO: DateTime?,
        val day: Int,
        val broadcasts: List<Broadcast>?
)
