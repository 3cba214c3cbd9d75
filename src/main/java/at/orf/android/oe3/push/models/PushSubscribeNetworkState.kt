package at.orf.android.oe3.push.models

import at.orf.android.orfaudioplayer.api.Status

/**
 * State of one subscribe or unsubscribe call; data names the topic it belongs to.
 */
class PushSubscribeNetworkState<T>(val status: Status, val data: T, val exception: Exception?) {
    /**
     * Only error carries an exception; loading and success always leave it null, so a non-null
     * exception means ERROR.
     */
    companion object {
        fun <T> loading(data: T) = PushSubscribeNetworkState(Status.LOADING, data, null)

        fun <T> success(data: T) = PushSubscribeNetworkState(Status.SUCCESS, data, null)

        fun <T> error(data: T, exception: Exception) =
            PushSubscribeNetworkState(Status.ERROR, data, exception)
    }
}
