/*
 * Wraps the outcome of a load in one of three states; the factories set data only on success and
 * the exception only on error.
 */
package at.orf.android.orfaudioplayer.api

class Resource<T>(val status: Status, val data: T?, val e: Exception?) {
    companion object {
        fun <T> success(data: T): Resource<T> {
            return Resource(Status.SUCCESS, data, null)
        }

        fun <T> error(e: Exception): Resource<T> {
            return Resource(Status.ERROR, null, e)
        }

        fun <T> loading(): Resource<T> {
            return Resource(Status.LOADING, null, null)
        }
    }
}
