/*
 * Stores one push token identifier string in SharedPreferences under a fixed key; reads fall back
 * to an empty string when nothing is stored.
 */
package at.orf.android.oe3.push.repositories

import android.content.SharedPreferences

import com.google.gson.Gson

private const val PUSH_TOKEN_IDENTIFIER = "PUSH_TOKEN_IDENTIFIER"

class TokenIdentifierRepository(
    val gson: Gson,
    val sharedPreferences: SharedPreferences
) {
    fun getTokenIdentifier(): String =
        sharedPreferences.getString(PUSH_TOKEN_IDENTIFIER, "") ?: ""

    fun saveTokenIdentifier(tokenIdentifier: String) {
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        sharedPreferences.edit().putString(PUSH_TOKEN_IDENTIFIER, tokenIdentifier)
            .commit()
    }

    fun storeHasData(): Boolean =
        sharedPreferences.getString(PUSH_TOKEN_IDENTIFIER, "") != ""
}
