/*
 * Holds stream server addresses, studio camera URLs and nested update, Didomi, OEWA and player
 * promotion settings.
 */
package at.orf.android.orfaudioplayer.model

/**
 * Every property is nullable, so readers must handle any value or section being absent.
 */
data class Config (
        val audioStreamServer: String?,
        val videoStreamServer: String?,
        val audioStreamServerOnDemand: String?,
        val audioStreamServerShoutcast: String?,
        val studioCamVideoPlayerUrl: String?,
        val studioCamVideoPreviewUrl: String?,

        val updateInfo: ConfigUpdateInfo?,

        val didomi: ConfigDidomi?,
        val oewa: ConfigOewa?,
        val playerPromotion: ConfigPlayerPromotion?
)
