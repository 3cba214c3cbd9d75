/*
 * Watches CarConnection's type LiveData and turns each value into onCarConnected or
 * onCarDisconnected on the single listener. Register and unregister pair observeForever with
 * removeObserver on the same observer; queryForState reports the current value without waiting for
 * a change.
 */
package at.orf.android.orfaudioplayer

import android.content.Context
import androidx.car.app.connection.CarConnection
import androidx.lifecycle.Observer

/**
 * Tells its listener when Android Auto connects or disconnects, from CarConnection's type.
 */
class AutoConnectionDetector(context: Context) {

    private val connectionType = CarConnection(context).type
    private var listener: OnCarConnectionStateListener? = null
    private val observer = Observer<Int> { notify(it) }

    fun setListener(listener: OnCarConnectionStateListener) {
        this.listener = listener
    }

    fun registerCarConnectionReceiver() {
        connectionType.observeForever(observer)
    }

    fun unRegisterCarConnectionReceiver() {
        connectionType.removeObserver(observer)
    }

    fun queryForState() {
        notify(connectionType.value)
    }

    private fun notify(type: Int?) {
        // With no listener set, the result is dropped.
        if (AndroidAutoConnectedCheck(type)) listener?.onCarConnected() else listener?.onCarDisconnected()
    }

    companion object {
        interface OnCarConnectionStateListener {
            fun onCarConnected()
            fun onCarDisconnected()
        }
    }
}
