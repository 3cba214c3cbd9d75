/*
 * Passes up- and down-votes for a song id straight to the repository and returns its LiveData
 * unchanged, keeping no state of its own.
 */
package at.orf.android.orfaudioplayer.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import at.orf.android.orfaudioplayer.api.Resource
import at.orf.android.orfaudioplayer.repository.InfoRepository

class InfoViewModel(private val infoRepository: InfoRepository) : ViewModel() {

    fun upVote(songId: String): LiveData<Resource<Unit>> = infoRepository.upVote(songId)
    fun downVote(songId: String): LiveData<Resource<Unit>> = infoRepository.downVote(songId)
}
