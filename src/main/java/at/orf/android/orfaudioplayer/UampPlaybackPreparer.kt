/*
 * Links media session prepare and play requests to playback. A media id starts either the live
 * stream or an on-demand item through MusicService, and any search starts the live stream. A URI
 * is turned into an HLS or progressive source and loaded straight into the ExoPlayer, using a user
 * agent taken from the extras. Custom commands go to preparerCallback, while custom actions are
 * declared but stay empty.
 */
package at.orf.android.orfaudioplayer

import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.session.PlaybackStateCompat

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

import timber.log.Timber

private const val TAG = "MediaSessionHelper"

/**
 * Callback invoked with the custom commands received by the [UampPlaybackPreparer].
 */
typealias PreparerCallback = (command: String, extras: Bundle?) -> Unit

class UampPlaybackPreparer(
    private val musicService: MusicService,
  private val exoPlayer: ExoPlayer,
    private val preparerCallback: PreparerCallback
) : MediaSessionConnector.PlaybackPreparer, MediaSessionConnector.CustomActionProvider {

  /**
   * These flags tell the connector which requests to forward; the play variants arrive at the same
   * onPrepareFrom methods with playWhenReady set to true.
   */
  override fun getSupportedPrepareActions(): Long =
      PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID or
          PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
          PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH or
          PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or
          PlaybackStateCompat.ACTION_PLAY_FROM_URI

  /**
   * Returning null adds no custom action for this provider.
   */
  override fun getCustomAction(player: Player): PlaybackStateCompat.CustomAction? = null

  override fun onCustomAction(
      player: Player,
      action: String,
      extras: Bundle?
  ) {
  }

  override fun onPrepare(playWhenReady: Boolean) {
    Timber.d("onPrepare: ")
  }

  /**
   * playWhenReady is ignored. When extras exist but lack a key, getInt yields 0; with null extras
   * all three arguments are null.
   */
  override fun onPrepareFromMediaId(
      mediaId: String,
      playWhenReady: Boolean,
      extras: Bundle?
  ) {
    if (MEDIA_ID_LIVE == mediaId) {
      musicService.startLiveStream(true)
    } else {
      musicService.startOnDemand(
          extras?.getString("programKey"),
          extras?.getInt("broadcastDay"),
          extras?.getInt("itemId")
      )
    }
  }

  override fun onPrepareFromSearch(
      query: String,
      playWhenReady: Boolean,
      extras: Bundle?
  ) {
    Timber.d("onPrepareFromSearch search query: $query")
    musicService.startLiveStream(true)
  }

  override fun onPrepareFromUri(
      uri: Uri,
      playWhenReady: Boolean,
      extras: Bundle?
  ) {
    if (uri != null) {
      // Falls back to "OE3" when the key is absent or extras is null.
      val ua = extras?.getString(KEY_USER_AGENT, "OE3") ?: "OE3"
      val mediaItem = MediaItem.fromUri(uri)


      // Convert the URI to a media source.
      val dataSourceFactory = DefaultHttpDataSource.Factory()
      dataSourceFactory.setUserAgent(ua)

      when {
          // Any URI containing "m3u8" anywhere, such as a playlist URL with query parameters, is
          // treated as HLS.
          uri.toString().contains("m3u8") -> {
              val mediaSource: MediaSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
              exoPlayer.prepare()
              // Set to true whatever playWhenReady the caller passed, so playback starts as soon
              // as the source is ready.
              exoPlayer.playWhenReady = true
              exoPlayer.setMediaSource(mediaSource)
              exoPlayer.prepare()
          }
          else -> {
              exoPlayer.prepare()
              // Prepare the [exoPlayer] with the [progressiveMediaSource].
              exoPlayer.playWhenReady = true
              var progressiveMediaSource:ProgressiveMediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
              // Asset URIs are read through DefaultDataSource bound to the service context, which
              // handles local schemes; the HTTP-based source built just above is replaced.
              if (uri.toString().startsWith("asset")) {
                  progressiveMediaSource =
                      ProgressiveMediaSource.Factory(DefaultDataSource.Factory(musicService)).createMediaSource(mediaItem)
              }
              exoPlayer.setMediaSource(progressiveMediaSource)
              exoPlayer.prepare()
          }
      }
  Timber.d("StreamUrl: $uri")
    }
  }

  override fun onCommand(
      player: Player,
      command: String,
      extras: Bundle?,
      cb: ResultReceiver?
  ): Boolean {
    // Every command is forwarded and reported as handled.
    preparerCallback.invoke(command, extras)
    return true
  }

}
