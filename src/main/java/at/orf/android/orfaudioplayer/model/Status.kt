/*
 * Three-valued state: RUNNING, SUCCESS or FAILED, with no other values.
 */
package at.orf.android.orfaudioplayer.model

enum class Status {
    RUNNING,
    SUCCESS,
    FAILED
}
