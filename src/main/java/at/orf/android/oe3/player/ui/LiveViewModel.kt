/*
 * ViewModel that only holds a PlayerRepository and declares no members of its own.
 */
package at.orf.android.oe3.player.ui

import androidx.lifecycle.ViewModel

import at.orf.android.orfaudioplayer.repository.PlayerRepository

class LiveViewModel constructor(
    private val playerRepository: PlayerRepository
) : ViewModel()
