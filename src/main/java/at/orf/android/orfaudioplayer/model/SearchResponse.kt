/*
 * Search result page whose counts default to zero; hits has no default.
 */
package at.orf.android.orfaudioplayer.model

data class SearchResponse(val length: Int = 0, val total:Int = 0, val hits: List<Hit>?)
