/*
 * Wraps a single PodcastEpisode in a mutable data class.
 */
package at.orf.android.orfaudioplayer.model

data class EpisodePayload(var payload: PodcastEpisode)
