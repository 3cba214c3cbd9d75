/*
 * Runs checkCurrentMetadata on the metadata timer's own thread at each scheduled tick.
 */
package at.orf.android.orfaudioplayer

import java.util.TimerTask

@Suppress("TimerTaskDoesNotRescheduleItself")
internal class MetadataCheckTimerTask(private val service: MusicService): TimerTask() {
    override fun run() {
        service.checkCurrentMetadata()
    }
}
