/*
 * Minimum version code with an optional message; only the message may be null.
 */
package at.orf.android.orfaudioplayer.model

data class ConfigMinVersion(
        val versionCode: Int,
        val updateMessage: String?
)
