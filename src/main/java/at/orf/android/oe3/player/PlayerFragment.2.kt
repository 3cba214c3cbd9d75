package at.orf.android.oe3.player

/**
 * 120000 ms, so two minutes.
 */
private const val LIVE_OFFSET = 120000L
