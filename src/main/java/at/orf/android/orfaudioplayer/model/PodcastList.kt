/*
 * Wraps a list of Podcast objects under a payload field; it is not Parcelable.
 */
package at.orf.android.orfaudioplayer.model

data class PodcastList(var payload: List<Podcast>)
