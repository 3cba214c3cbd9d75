package at.orf.android.orfaudioplayer.model.podcasts

/**
 * The podcast detail of RabApi / ApiServiceRadiothek.getPodcastDetail; no caller reads its fields.
 */
class PodcastDetail
