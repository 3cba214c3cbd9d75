/*
 * Derives player-facing facts from a media-session PlaybackStateCompat: whether playback is
 * prepared, playing or loading, which transport controls its actions bitmask allows, a readable
 * state name, and an estimated current position. Each helper reads only the state code, the
 * actions bitmask or the position fields of the snapshot it is called on, so the helpers need no
 * particular call order.
 */
package at.orf.android.orfaudioplayer.extensions

import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat

/**
 * Only BUFFERING, PLAYING and PAUSED count as prepared; NONE, STOPPED, ERROR, FAST_FORWARDING and
 * REWINDING all return false.
 */
fun PlaybackStateCompat.isPrepared(): Boolean{
    return state == PlaybackStateCompat.STATE_BUFFERING ||
        state == PlaybackStateCompat.STATE_PLAYING ||
        state == PlaybackStateCompat.STATE_PAUSED
}

fun PlaybackStateCompat.isPlaying(): Boolean{
    return state == PlaybackStateCompat.STATE_BUFFERING ||
        state == PlaybackStateCompat.STATE_PLAYING
}

fun PlaybackStateCompat.isLoading(): Boolean{
    return state == PlaybackStateCompat.STATE_BUFFERING
}

/**
 * Infix `and` binds tighter than `!=`, so each test masks one flag. A session that offers only the
 * toggle action enables play just while paused.
 */
fun PlaybackStateCompat.isPlayEnabled(): Boolean{

    return actions and PlaybackStateCompat.ACTION_PLAY != 0L ||
        (actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L && state == PlaybackStateCompat.STATE_PAUSED)

}

/**
 * Mirrors isPlayEnabled: with only ACTION_PLAY_PAUSE set, pause is offered while buffering or
 * playing.
 */
fun PlaybackStateCompat.isPauseEnabled(): Boolean{
    return (actions and PlaybackStateCompat.ACTION_PAUSE != 0L) ||
        (((actions and PlaybackStateCompat.ACTION_PLAY_PAUSE) != 0L  && (state == PlaybackStateCompat.STATE_BUFFERING || state == PlaybackStateCompat.STATE_PLAYING)))
}

fun PlaybackStateCompat.isSkipToNextEnabled(): Boolean{
    return (actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT != 0L)
}

fun PlaybackStateCompat.isSkipToPreviousEnabled(): Boolean{
    return (actions and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS != 0L)
}

val PlaybackStateCompat.stateName: String
    get() {

        // Any code outside the eight listed falls through to UNKNOWN_STATE.
        return when(state){

            PlaybackStateCompat.STATE_NONE -> "STATE_NONE"
            PlaybackStateCompat.STATE_STOPPED -> "STATE_STOPPED"
            PlaybackStateCompat.STATE_PAUSED -> "STATE_PAUSED"
            PlaybackStateCompat.STATE_PLAYING -> "STATE_PLAYING"
            PlaybackStateCompat.STATE_FAST_FORWARDING -> "STATE_FAST_FORWARDING"
            PlaybackStateCompat.STATE_REWINDING -> "STATE_REWINDING"
            PlaybackStateCompat.STATE_BUFFERING -> "STATE_BUFFERING"
            PlaybackStateCompat.STATE_ERROR -> "STATE_ERROR"
            else ->  "UNKNOWN_STATE"

        }
    }

val PlaybackStateCompat.currentPlayBackPosition: Long
    get() {
        // Example: a position of 5000 ms, a last update at elapsed time 10000 and a current time
        // of 12000 at speed 1.5 give 5000 + 2000 × 1.5 = 8000. Every other state returns the
        // stored position unchanged.
        return if (state == PlaybackStateCompat.STATE_PLAYING) {
            // Calculate the elapsed time between the last position update and now and unless
            // paused, we can assume (delta * speed) + current position is approximately the
            // latest position. This ensure that we do not represent a stale value in
            // the playback position.
            val timeDelta = SystemClock.elapsedRealtime() - lastPositionUpdateTime
            (position + timeDelta.times(
            playbackSpeed)).toLong() }
        else {
            position
        }
    }
