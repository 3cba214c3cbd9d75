/*
 * A promotion mode string, which may be null, with a required integer interval.
 */
package at.orf.android.orfaudioplayer.model

data class ConfigPlayerPromotion(
        val mode: String?,
        val interval: Int
)
