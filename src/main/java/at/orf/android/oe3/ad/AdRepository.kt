/*
 * Wraps the callback-based AdManager.call in a LiveData: the ad request is sent once the LiveData
 * gains an active observer, and the result arrives as a Resource holding either the AdResponse or
 * the failure's exception.
 */
package at.orf.android.oe3.ad

import androidx.lifecycle.LiveData
import at.orf.android.orfaudioplayer.api.Resource
import at.orf.orfads.AdException
import at.orf.orfads.AdManager
import at.orf.orfads.AdParameter
import at.orf.orfads.AdResponse

class AdRepository(private val adManager: AdManager) {

    fun loadAd(sid: Int, adParameter: AdParameter): LiveData<Resource<AdResponse>> =
        object : LiveData<Resource<AdResponse>>() {

            override fun onActive() {
                super.onActive()

                // onActive runs each time the observer count rises from zero, so a reactivated
                // LiveData sends a fresh request; postValue lets the callbacks run on any thread.
                adManager.call(
                    sid,
                    null,
                    adParameter,
                    object : AdManager.OnAddCallCallback {

                        override fun onAddCallSuccessful(adResponse: AdResponse) {
                            postValue(Resource.success(adResponse))
                        }

                        override fun onAddCallFailed(adException: AdException) {
                            postValue(Resource.error(adException.exception))
                        }

                    })

            }

        }

}
