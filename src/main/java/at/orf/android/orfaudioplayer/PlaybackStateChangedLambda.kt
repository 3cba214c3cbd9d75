/*
 * Reacts to one session playback state; MediaControllerCallback runs it on the service's
 * main-dispatched scope. It always refreshes the notification first, then branches on the state:
 * stop, none and pause cancel the metadata timer, pause also handles live and podcast specifics,
 * and playing installs a fresh one-second metadata timer. It reads and writes MusicService's
 * shared fields, such as timers, flags and mode, directly.
 */
package at.orf.android.orfaudioplayer

import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat

import at.orf.android.orfaudioplayer.repository.PodcastRepository

import java.util.Timer

import timber.log.Timber

internal class PlaybackStateChangedLambda(
        private val callback: MusicService.MediaControllerCallback,
        private val playbackState: PlaybackStateCompat,
        private val musicService: MusicService
) {
    fun run() {
        // The notification is refreshed for every state before the state-specific handling.
        callback.updateNotification(playbackState)
        Timber.d("PLAYBACK STATE CHANGED:: Playback state: ${playbackState.state}")
        Timber.d("PLAYBACK actions: " + playbackState.actions)
        Timber.d("PLAYBACK custom actions: " + playbackState.customActions)
        Timber.d("PLAYBACK getCurrentOnDemandTimeStamp: " + musicService.getCurrentOnDemandTimeStamp())
        when (playbackState.state) {
            // Live polling is cancelled only when the app is in the background and something has
            // played before, so an early stop at startup keeps polling.
            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_NONE -> {
                Timber.d("PLAYBACK STATE CHANGED: None, stopped")
                if (!musicService.appInForeground && musicService.initialPlayed) {
                    musicService.cancelLiveCallTimer()
                }
                musicService.metadataTimer?.cancel()
            }
            PlaybackStateCompat.STATE_PAUSED -> {
                musicService.setPlaybackState(playbackState)
                Timber.d("PLAYBACK STATE CHANGED: None, paused")
                if (!musicService.appInForeground && musicService.initialPlayed)
                    musicService.cancelLiveCallTimer()
                // A live stream is not left paused: in LIVE mode, pause is turned into stop.
                if (musicService.currentPlayerMode == PlayerMode.LIVE) {
                    Timber.d("PLAYBACK STATE CHANGED: None, paused and LIVE -> STOP")
                    musicService.mediaController.transportControls.stop()
                }
                if (musicService.currentPlayerMode == PlayerMode.PODCAST) {
                    val repository: PodcastRepository = musicService.podcastRepository
                    val currentPlaybackState = musicService.mediaSession.controller.playbackState
                    // Saves the podcast position: a paused state gives its raw position, for
                    // example 754000 ms, while a still-playing state is extrapolated by elapsed
                    // time times speed.
                    val currentPosition = if (currentPlaybackState.state == PlaybackStateCompat.STATE_PLAYING) {
                        val timeDiff = SystemClock.elapsedRealtime() - currentPlaybackState.lastPositionUpdateTime
                        currentPlaybackState.position + (timeDiff * currentPlaybackState.playbackSpeed)
                    } else {
                        currentPlaybackState.position
                    }
                    repository.setCurrentEpisodePosition(currentPosition.toLong())
                }
                musicService.metadataTimer?.cancel()
            }
            PlaybackStateCompat.STATE_PLAYING -> {
                musicService.setPlaybackState(playbackState)
                // Marks that playback has happened, which allows background stops and pauses to
                // cancel polling later.
                musicService.initialPlayed = true
                // Polls metadata every second, starting after one second, on a daemon thread so it
                // cannot keep the process alive. Each PLAYING state replaces the previous timer.
                musicService.metadataTimer?.cancel()
                musicService.metadataTimer = Timer(TIMER_THREAD, true).apply {
                    scheduleAtFixedRate(MetadataCheckTimerTask(musicService), METADATA_TIMER_PERIOD, METADATA_TIMER_PERIOD)
                }
                // Forces an immediate metadata push instead of waiting one second for the first
                // tick.
                musicService.checkCurrentMetadata(true)
            }
            else -> {
                Timber.d("PLAYBACK STATE CHANGED: EEELLLSSSEEEE")
            }
        }
    }
}
