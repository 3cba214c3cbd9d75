/*
 * Immutable promo entry; every field but active may be null.
 */
package at.orf.android.orfaudioplayer.model

import at.orf.android.orfaudioplayer.model.podcasts.Image

data class Promo(val title: String?, val active: Boolean, val url: String?, val image: Image?)
