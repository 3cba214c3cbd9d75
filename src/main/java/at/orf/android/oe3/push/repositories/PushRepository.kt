/*
 * Wraps the push API behind a repository that keeps a token identifier for this device.
 * registerToken sends the device token and saves the identifier the server returns. Every other
 * call reads that stored identifier to address the device. The topic list, recent messages, and
 * subscribe and unsubscribe are exposed as LiveData that emits a loading state and then either
 * success or error.
 */
package at.orf.android.oe3.push.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import at.orf.android.oe3.push.api.PushApi
import at.orf.android.oe3.push.models.PushMessage
import at.orf.android.oe3.push.models.PushSubscribeNetworkState
import at.orf.android.oe3.push.models.PushTopic
import at.orf.android.orfaudioplayer.api.Resource

import timber.log.Timber

class PushRepository(
    private val pushApi: PushApi,
    private val tokenIdentifierRepository: TokenIdentifierRepository
) {
    suspend fun registerToken(token: String) {
        val response = pushApi.registerToken(token)
        if (response.isSuccessful) {
            // A 2xx response whose body or tokenIdentifier is null saves nothing and logs nothing.
            response.body()?.tokenIdentifier?.let {
                tokenIdentifierRepository.saveTokenIdentifier(it)
                Timber.d("Token Identifier: $it")
            }
        } else {
            Timber.d("Token Identifier failed, because not 2xx response code")
        }
    }

    suspend fun updateToken(token: String) {
        // The response is discarded, and any exception propagates to the caller.
        pushApi.updateToken(tokenIdentifierRepository.getTokenIdentifier(), token)
    }

    val topics: LiveData<Resource<List<PushTopic>>>
        get() = liveData {
            try {
                emit(Resource.loading())
                emit(
                    Resource.success(
                        pushApi.getTopics(tokenIdentifierRepository.getTokenIdentifier())
                    )
                )
            } catch (exc: Exception) {
                emit(Resource.error(exc))
            }
        }

    val lastPushMessages: LiveData<Resource<List<PushMessage>>>
        get() = liveData {
            try {
                emit(Resource.loading())
                emit(
                    Resource.success(
                        pushApi.getLastPushMessages(tokenIdentifierRepository.getTokenIdentifier())
                    )
                )
            } catch (exc: Exception) {
                emit(Resource.error(exc))
            }
        }

    /**
     * Each state carries topicId, so observers of several concurrent calls can tell which topic a
     * state refers to.
     */
    fun subscribeTopic(topicId: String) = liveData {
        try {
            emit(PushSubscribeNetworkState.loading(topicId))
            // Success is emitted whenever this call returns without throwing, because its result
            // is not inspected.
            pushApi.subscribeTopic(tokenIdentifierRepository.getTokenIdentifier(), topicId)
            emit(PushSubscribeNetworkState.success(topicId))
        } catch (exc: Exception) {
            emit(PushSubscribeNetworkState.error(topicId, exc))
        }
    }

    fun unsubscribeTopic(topicId: String) = liveData {
        try {
            emit(PushSubscribeNetworkState.loading(topicId))
            pushApi.unsubscribeTopic(tokenIdentifierRepository.getTokenIdentifier(), topicId)
            emit(PushSubscribeNetworkState.success(topicId))
        } catch (exc: Exception) {
            emit(PushSubscribeNetworkState.error(topicId, exc))
        }
    }
}
