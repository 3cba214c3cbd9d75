/*
 * LIVE makes focus loss stop and focus gain restart the stream; the other modes pause and play.
 */
package at.orf.android.orfaudioplayer

enum class PlayerMode {
    LIVE,
    ON_DEMAND,
    PODCAST
}
