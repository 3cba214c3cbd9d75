/*
 * Wraps a nullable list of TrafficItem, so a null list and an empty list are distinct values.
 */
package at.orf.android.orfaudioplayer.model.traffic

data class TrafficInfo(

        val trafficItems: List<TrafficItem>?
)
