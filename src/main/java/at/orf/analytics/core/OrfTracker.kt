/*
 * Fans screen categories out to installed AnalyticsTracker instances through a buffered channel. A
 * subclass calls configure, installing trackers inside the block. Configure then launches a
 * coroutine in the given scope that reads trackQueue and forwards each category to every installed
 * tracker.
 */
package at.orf.analytics.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

import timber.log.Timber

open class OrfTracker(private val coroutineScope: CoroutineScope) {

    private val _trackers: MutableList<AnalyticsTracker> = mutableListOf()
    /**
     * Copies the list on each read, so forwarding iterates a snapshot while install may still add
     * to it.
     */
    protected val trackers: List<AnalyticsTracker> get() = _trackers.toList()

    protected val trackQueue: Channel<String> = Channel(Channel.BUFFERED)

    protected fun configure(block: ConfigureBlock.() -> Unit) {
        with(ConfigureBlock()) {
            block()

            // Each configure call starts another collector, and each queued category would then
            // reach only one of them.
            coroutineScope.launch {
                Timber.d("Starting trackQueue observation.")
                trackQueue.receiveAsFlow().collect { category ->
                    Timber.d("Sending category from queue: $category")

                    trackers.forEach {
                        it.trackScreen(category)
                    }
                }
            }
        }
    }

    inner class ConfigureBlock {

        fun install(analyticsTracker: AnalyticsTracker) {
            Timber.d("Installing analyticsTracker $analyticsTracker")
            _trackers.add(analyticsTracker)
        }
    }

}
