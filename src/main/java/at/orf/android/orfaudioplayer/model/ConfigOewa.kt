/*
 * OEWA settings with enable and custom-consent flags, content path, session base URL and offer id.
 */
package at.orf.android.orfaudioplayer.model

data class ConfigOewa(
        val baseContentPath: String,
        val enabled: Boolean,
        val forceCustomConsentUsage: Boolean,
        val iombSessionBaseUrl: String,
        val offerId: String
)
