package at.orf.android.oe3.favorites.repository

import android.content.SharedPreferences
import at.orf.android.oe3.favorites.model.FavoriteSong
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

private const val FAVORITES_STORE = "FAVORITES_STORE"

/**
 * The favourite songs, newest first, stored as JSON in the shared preferences.
 */
class FavoritesRepository(val gson: Gson, val sharedPreferences: SharedPreferences) {

    val favorites: List<FavoriteSong>
        get() {
            val rawString = sharedPreferences.getString(FAVORITES_STORE, "")
            // Every read parses the whole stored list again; a null result from Gson becomes an
            // empty list.
            return gson.fromJson<List<FavoriteSong>>(rawString, object : TypeToken<List<FavoriteSong>>() {}.type)
                ?: emptyList()
        }

    /**
     * Adds the song, or removes it when a song with its id is stored already; returns whether it
     * is a favourite now.
     */
    fun addOrRemoveFavorite(song: FavoriteSong): Boolean {
        val list = favorites.toMutableList()
        // removeAll drops every entry with this id, so duplicates go together.
        val removed = list.removeAll { it.id == song.id }
        if (!removed) {
            // New favourites go to the front, which keeps the list newest first.
            list.add(0, song)
        }
        // commit writes synchronously, so the next read of favorites already sees the change.
        sharedPreferences.edit().putString(FAVORITES_STORE, gson.toJson(list)).commit()
        return !removed
    }

    fun hasFavoriteWithId(id: Int): Boolean = favorites.any { it.id == id }
}
