/*
 * Decides what PLAY_LIVE_STREAM_WITH_JINGLE plays: with a network connection it starts the live
 * stream, otherwise it plays a bundled audio asset chosen by local hour, one from 5 up to 9 and
 * another for all other hours.
 */
package at.orf.android.orfaudioplayer

import org.joda.time.DateTime

internal class PlaybackPreparerJingleLambda(private val service: MusicService) {
    fun run() {
        if (service.isInternetConnection()) {
            service.startLiveStream()
        } else {
            val hourOfDay = DateTime().hourOfDay().get()
            if (5 <= hourOfDay && hourOfDay < 9) {
                service.playUrl("asset:///audio/oe3_app_jingle_5_9_v2.mp3")
            } else {
                service.playUrl("asset:///audio/oe3_app_jingle_rest_des_tages_2020.mp3")
            }
        }
    }
}

internal fun playLiveStreamWithJingle(service: MusicService) = PlaybackPreparerJingleLambda(service).run()
