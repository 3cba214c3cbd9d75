package at.orf.android.orfaudioplayer.model.podcasts

/**
 * A podcast of RabApi.getPodcasts; no caller reads its fields.
 */
class Podcast
