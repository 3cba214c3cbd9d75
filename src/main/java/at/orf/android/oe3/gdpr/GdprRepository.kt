/*
 * Keeps GdprSettings as a single JSON string in SharedPreferences under the key my_gdpr, and
 * converts it in both directions with Gson.
 */
package at.orf.android.oe3.gdpr

import android.content.SharedPreferences
import com.google.gson.Gson
import org.joda.time.DateTime

class GdprRepository(val gson: Gson, val sharedPreferences: SharedPreferences) {

    fun getSettings(): GdprSettings {
        val settings = gson.fromJson(sharedPreferences.getString(SETTINGS_STORE, ""), GdprSettings::class.java)
        // Gson returns null for an empty string, so when nothing is stored the defaults are
        // returned.
        return settings ?: GdprSettings()
    }

    fun saveSettings(gdprSettings: GdprSettings, updateDate: Boolean) {
        if (updateDate) {
            gdprSettings.savedAt = DateTime()
        }
        // When updateDate is true, the caller's object is changed. The write uses commit, which is
        // synchronous, and its result is ignored.
        sharedPreferences.edit().putString(SETTINGS_STORE, gson.toJson(gdprSettings)).commit()
    }

    fun hasData(): Boolean {
        return sharedPreferences.getString(SETTINGS_STORE, "") != ""
    }

    fun hasSaveData(): Boolean {
        return gson.fromJson(sharedPreferences.getString(SETTINGS_STORE, ""), GdprSettings::class.java)?.savedAt != null
    }

    companion object {
        val SETTINGS_STORE = "my_gdpr"
    }
}
