/*
 * Wraps a single Podcast in a mutable payload property.
 */
package at.orf.android.orfaudioplayer.model

data class PodcastPayload (
    var payload: Podcast
)
