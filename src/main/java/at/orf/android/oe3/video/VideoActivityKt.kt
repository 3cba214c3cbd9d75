package at.orf.android.oe3.video

/**
 * These are the intent extra keys. The companion starters write them and onCreate reads them, so
 * both sides must use these constants.
 */
const val SEGMENT_ID = "segmentId"
const val EPISODE_ID = "episodeId"
const val PARAMS = "params"
const val VOD = "vod"
