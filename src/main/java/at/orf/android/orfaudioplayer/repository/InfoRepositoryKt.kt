@file:JvmName("InfoRepositoryKt")

package at.orf.android.orfaudioplayer.repository

const val KEY_UUID = "UUID"

/**
 * The vote value sent as the rating: 1 for up, -1 for down.
 */
const val UP_VOTE = 1
const val DOWN_VOTE = -1
