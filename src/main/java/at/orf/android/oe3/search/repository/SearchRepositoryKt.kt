package at.orf.android.oe3.search.repository

/**
 * Not referenced anywhere in this file.
 */
private const val PODCAST_EPISODE_STORE = "PODCAST_EPISODE_STORE"
