package at.orf.android.orfaudioplayer

/**
 * The value 2 means connected. Null and every other value mean not connected.
 */
internal object AndroidAutoConnectedCheck : (Int?) -> Boolean {
    override fun invoke(integer: Int?): Boolean {
        return integer != null && integer == 2
    }
}
