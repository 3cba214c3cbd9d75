@file:JvmName("UampPlaybackPreparerKt")

package at.orf.android.orfaudioplayer

private const val TAG = "MediaSessionHelper"
