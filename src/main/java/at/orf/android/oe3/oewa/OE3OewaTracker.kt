/*
 * Sets up audience-measurement tracking on top of a tracker base class and forwards category paths
 * to it. During construction a coroutine loads the remote config, reads the tracking settings from
 * the default shared preferences, builds an OewaTracker from them and installs it. trackCategory
 * may run before that coroutine finishes, and baseUrl stays empty until then.
 */
package at.orf.android.oe3.oewa

import android.content.Context
import androidx.preference.PreferenceManager
import at.orf.analytics.core.OrfTracker
import at.orf.analytics.oewa.OewaTracker
import at.orf.android.oe3.player.KEY_OEWA_BASECONTENTPATH
import at.orf.android.oe3.player.KEY_OEWA_ENABLED
import at.orf.android.oe3.player.KEY_OEWA_FORCE_CUSTOM_CONSENT
import at.orf.android.oe3.player.KEY_OEWA_IOMB_BASEURL
import at.orf.android.oe3.player.KEY_OEWA_OFFERID
import at.orf.android.orfaudioplayer.repository.ConfigRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

class OE3OewaTracker(
    context: Context,
    private val configRepository: ConfigRepository,
    coroutineScope: CoroutineScope,
) : OrfTracker(coroutineScope) {

    /**
     * Holds the full path of the latest trackCategory call, which is the base content path
     * followed by the category. Other classes can read it, but only this class sets it.
     */
    var previousPath: String = ""
        private set

    private var baseUrl: String = ""

    init {
        configure {
            coroutineScope.launch {
                try {
                    configRepository.loadConfig()
                } catch (e: Exception) {
                    Timber.e(e, "Failed to load config.")
                }
                val preferences = PreferenceManager.getDefaultSharedPreferences(context)
                // getString returns null only when the default is null, so the non-null defaults
                // mean these !! cannot fail.
                baseUrl = preferences.getString(
                    KEY_OEWA_BASECONTENTPATH,
                    "RedCont/KulturUndFreizeit/Musik/ta2oe3"
                )!!
                val offerId =
                    preferences.getString(KEY_OEWA_OFFERID, "at_a_radiooe3")!!
                val forceCustomConsent =
                    preferences.getBoolean(KEY_OEWA_FORCE_CUSTOM_CONSENT, true)
                val iomb = preferences.getString(
                    KEY_OEWA_IOMB_BASEURL,
                    "https://data-f4f60a6d2f.apps.iocnt.de"
                )!!
                val enabled = preferences.getBoolean(KEY_OEWA_ENABLED, true)
                val handler =
                    OewaTracker(context, baseUrl, offerId, forceCustomConsent, iomb, enabled, enabled, false)
                this@configure.install(handler)
            }
        }
    }

    fun trackCategory(path: String) {
        // For a path such as "news/" this queues "/news/". The result of trySend is not checked.
        trackQueue.trySend("/$path")
        previousPath = "$baseUrl/$path"
    }
}
