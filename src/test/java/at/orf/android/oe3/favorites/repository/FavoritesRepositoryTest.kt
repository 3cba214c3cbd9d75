/*
 * Checks FavoritesRepository over the "favorites" SharedPreferences with provideGson's Gson.
 * addOrRemoveFavorite adds a song it lacks, returning true, and removes one it holds, returning
 * false. A second repository over the same preferences sees what the first stored, including
 * startISO as a Joda DateTime. emptyStoreHasNoFavorites expects the store to start empty.
 */
package at.orf.android.oe3.favorites.repository

import android.content.Context
import at.orf.android.oe3.di.provideGson
import at.orf.android.oe3.favorites.model.FavoriteSong
import at.orf.android.orfaudioplayer.model.BroadcastItem
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FavoritesRepositoryTest {

    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("favorites", Context.MODE_PRIVATE)

    /**
     * copy sets id, interpreter and startISO, the fields checked after they are read back from
     * storage.
     */
    private fun song(id: Int, title: String) = FavoriteSong(
        id, BroadcastItem(title, null, null).copy(id = id, interpreter = "Band", startISO = DateTime("2026-12-12T06:05:00+01:00"))
    )

    @Test
    fun addFavoriteTogglesTheSongInTheStore() {
        val repository = FavoritesRepository(provideGson(), prefs)

        assertTrue(repository.addOrRemoveFavorite(song(1, "Song A")))
        assertTrue(repository.addOrRemoveFavorite(song(2, "Song B")))
        assertTrue(repository.hasFavoriteWithId(1))

        // A second repository over the same preferences reads what the first one stored, newest first.
        val reread = FavoritesRepository(provideGson(), prefs)
        // The newest favorite comes first: song 2 was added after song 1.
        assertEquals(listOf(2, 1), reread.favorites.map { it.id })
        assertEquals("Band", reread.favorites[1].broadcastItem.interpreter)
        assertEquals(DateTime("2026-12-12T06:05:00+01:00").millis, reread.favorites[1].broadcastItem.startISO!!.millis)

        // Adding a stored song again takes it out.
        assertFalse(reread.addOrRemoveFavorite(song(1, "Song A")))
        // The first repository sees the removal made through the second, so its answers follow the
        // shared store and not only its own adds.
        assertFalse(repository.hasFavoriteWithId(1))
        assertEquals(listOf(2), repository.favorites.map { it.id })
    }

    @Test
    fun emptyStoreHasNoFavorites() {
        val repository = FavoritesRepository(provideGson(), prefs)

        assertFalse(repository.hasFavoriteWithId(1))
        assertEquals(0, repository.favorites.size)
    }
}
