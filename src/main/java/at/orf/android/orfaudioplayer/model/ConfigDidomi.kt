/*
 * Pairs a Didomi API key with a flag that switches it on.
 */
package at.orf.android.orfaudioplayer.model

data class ConfigDidomi(
        val apiKey: String,
        val enabled: Boolean
)
