/*
 * The private constructor limits instances to LOADED, LOADING or error(msg), and only errors carry
 * a message.
 */
package at.orf.android.orfaudioplayer.model

data class NetworkState
private constructor(val status: Status, val msg: String? = null) {
    companion object {
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.RUNNING)
        fun error(msg: String?) = NetworkState(Status.FAILED, msg)
    }
}
