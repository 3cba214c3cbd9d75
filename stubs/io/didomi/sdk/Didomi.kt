// Stand-in for the consent SDK (io.didomi.sdk), which no Maven registry serves. Nothing is
// granted until the user ticks purposes in showPreferences; the choice is kept in
// SharedPreferences ("didomi").
package io.didomi.sdk

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.fragment.app.FragmentActivity
import org.json.JSONArray
import org.json.JSONObject

class DidomiInitializeParameters(
    val apiKey: String,
    val localConfigurationPath: String?,
    val remoteConfigurationUrl: String?,
    val providerId: String?,
    val disableDidomiRemoteConfig: Boolean,
    val languageCode: String?,
    val noticeId: String?,
    val tvNoticeId: String?,
    val androidTvEnabled: Boolean
)

class UserStatus(val purposes: Purposes) {
    class Purposes(val consent: Ids)
    class Ids(val enabled: Set<String>)
}

/**
 * Ready once initialized; before that, onReady callbacks wait and reading consent throws.
 */
class Didomi private constructor() {

    private var prefs: SharedPreferences? = null
    private var language: String? = null
    private val readyCallbacks = mutableListOf<() -> Unit>()

    companion object {
        private const val KEY = "enabled_purposes"
        // The IAB TCF v2 purposes offered in showPreferences.
        private val PURPOSES = arrayOf("cookies", "select_basic_ads", "create_ads_profile",
            "select_personalized_ads", "create_content_profile", "select_personalized_content",
            "measure_ad_performance", "measure_content_performance", "market_research", "improve_products")
        private val instance = Didomi()

        fun getInstance() = instance
    }

    val userStatus: UserStatus
        get() = UserStatus(UserStatus.Purposes(UserStatus.Ids(enabledPurposes())))

    fun initialize(application: Application, parameters: DidomiInitializeParameters) {
        prefs = application.getSharedPreferences("didomi", Context.MODE_PRIVATE)
        language = parameters.languageCode
        Log.i("Didomi", "Initialized for ${parameters.apiKey} in $language")
        readyCallbacks.forEach { it() }
        readyCallbacks.clear()
    }

    fun onReady(callback: () -> Unit) {
        if (prefs != null) callback() else readyCallbacks.add(callback)
    }

    /**
     * Asks for consent when the user has not chosen yet.
     */
    fun setupUI(activity: FragmentActivity?) {
        if (prefs?.contains(KEY) == false) showPreferences(activity)
    }

    fun showPreferences(activity: FragmentActivity?) {
        val checked = PURPOSES.map { it in enabledPurposes() }.toBooleanArray()
        AlertDialog.Builder(activity ?: return)
            .setMultiChoiceItems(PURPOSES, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                prefs!!.edit().putStringSet(KEY, PURPOSES.filterIndexed { i, _ -> checked[i] }.toSet()).apply()
            }
            .show()
    }

    fun updateSelectedLanguage(languageCode: String) {
        language = languageCode
    }

    fun getJavaScriptForWebView() = "window.didomiUserStatus = {language: ${JSONObject.quote(language.orEmpty())}, " +
            "purposes: {consent: {enabled: ${JSONArray(enabledPurposes())}}}};"

    private fun enabledPurposes(): Set<String> =
        checkNotNull(prefs) { "Didomi is not ready" }.getStringSet(KEY, emptySet())!!
}
