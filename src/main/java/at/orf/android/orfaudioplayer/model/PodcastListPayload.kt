/*
 * Groups lists of Podcast objects by string key under one payload map.
 */
package at.orf.android.orfaudioplayer.model

data class PodcastListPayload(var payload: Map<String, List<Podcast>>)
