/*
 * Sends song votes to the club API under a UUID stored in SharedPreferences, and creates that id
 * on the first vote. The up and down helpers wrap vote in LiveData that reports loading, then
 * success or the thrown error.
 */
package at.orf.android.orfaudioplayer.repository

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import at.orf.android.orfaudioplayer.api.ClubOe3Api
import at.orf.android.orfaudioplayer.api.Resource
import java.util.UUID

const val KEY_UUID = "UUID"

const val UP_VOTE = 1
const val DOWN_VOTE = -1

class InfoRepository(
    private val clubOe3Api: ClubOe3Api,
    private val sharedPreferences: SharedPreferences
) {

    /**
     * rating is either [UP_VOTE] or [DOWN_VOTE]
     */
    suspend fun vote(rating: Int, songId: String) {
        // A missing or empty stored id is replaced with a fresh random UUID. commit writes
        // synchronously, so the read below sees the new id.
        if (sharedPreferences.getString(KEY_UUID, "").isNullOrEmpty()) {
            sharedPreferences.edit().putString(KEY_UUID, UUID.randomUUID().toString()).commit()
        }

        val uuid = sharedPreferences.getString(KEY_UUID, "")
        uuid?.let {
            clubOe3Api.vote(it, rating, songId)
        }
    }

    fun upVote(songId: String): LiveData<Resource<Unit>> = liveData<Resource<Unit>> {
        // Exceptions from vote, including network failures, are caught here and emitted as an
        // error resource.
        try {
            emit(Resource.loading())
            vote(UP_VOTE, songId)
            emit(
                Resource.success(Unit)
            )
        } catch (e: Exception) {
            emit(
                Resource.error(e)
            )
        }
    }

    fun downVote(songId: String): LiveData<Resource<Unit>> = liveData<Resource<Unit>> {
        try {
            emit(Resource.loading())
            vote(DOWN_VOTE, songId)
            emit(
                Resource.success(Unit)
            )
        } catch (e: Exception) {
            emit(
                Resource.error(e)
            )
        }
    }
}
