/*
 * Wraps an optional minimum version, so update info may carry none.
 */
package at.orf.android.orfaudioplayer.model

data class ConfigUpdateInfo(
        val minVersion: ConfigMinVersion?
)
