/*
 * There are two mark kinds, each paired with its string id, "in" or "out".
 */
package at.orf.android.orfaudioplayer.model

enum class MarkType(val id: String) {
    MARK_IN("in"),
    MARK_OUT("out")
}
