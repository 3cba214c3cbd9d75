/*
 * Pairs optional BroadcastSearch data with optional Highlights.
 */
package at.orf.android.orfaudioplayer.model

class Hit(val data: BroadcastSearch?, val highlights: Highlights?)
