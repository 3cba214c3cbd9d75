package at.orf.android.orfaudioplayer.model.podcasts

/**
 * An image of the promo and podcast responses: its source URL.
 */
data class Image(val src: String?)
