/*
 * Lists the states a Resource reports: in progress, finished with data, or failed.
 */
package at.orf.android.orfaudioplayer.api

enum class Status {
    LOADING,
    SUCCESS,
    ERROR
}
