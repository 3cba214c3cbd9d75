/*
 * Traffic event record whose fields are all nullable, including its Coordinate list; generated
 * equality compares all eight fields.
 */
package at.orf.android.orfaudioplayer.model.traffic

data class TrafficItem(

        val id: Int?,

        val district: String?,

        val text: String?,

        val street: String?,

        val eventCode: Int?,

        val eventImage: String?,

        val coordinates: List<Coordinate>?,

        val isHeadline: Boolean?
)
