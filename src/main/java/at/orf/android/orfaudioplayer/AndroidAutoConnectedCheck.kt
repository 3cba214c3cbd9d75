package at.orf.android.orfaudioplayer

import androidx.car.app.connection.CarConnection

/**
 * A projection connection means connected. Null and every other value mean not connected.
 */
internal object AndroidAutoConnectedCheck : (Int?) -> Boolean {
    override fun invoke(connectionType: Int?): Boolean {
        return connectionType == CarConnection.CONNECTION_TYPE_PROJECTION
    }
}
