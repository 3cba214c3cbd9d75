/*
 * Passes ad requests straight to AdRepository; each call returns a new LiveData whose request
 * starts only once it is observed.
 */
package at.orf.android.oe3.ad

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import at.orf.android.orfaudioplayer.api.Resource
import at.orf.orfads.AdParameter
import at.orf.orfads.AdResponse

class AdViewModel(private val adRepository: AdRepository) : ViewModel() {

    fun loadAd(sid: Int, adParameter: AdParameter): LiveData<Resource<AdResponse>> =
        adRepository.loadAd(sid, adParameter)

}
