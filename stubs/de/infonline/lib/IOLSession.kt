// Stand-in for the audience measurement SDK's session part (de.infonline.lib), which no Maven
// registry serves. It writes each logged event as a log line (tag IOLSession).
package de.infonline.lib

import android.content.Context
import android.util.Log

enum class IOLSessionType { OEWA }

enum class IOLSessionPrivacySetting { ACK, LIN, PIO }

class IOLViewEvent(val type: IOLViewEventType, val category: String?, val comment: String?) {
    enum class IOLViewEventType { Appeared, Refreshed, Disappeared }
}

/**
 * One session per type; logEvent logs the event with the session's settings.
 */
class IOLSession private constructor(private val type: IOLSessionType) {

    var customConsent: String? = null
    private var forceCustomConsent = false
    private var offerIdentifier: String? = null
    private var privacySetting: IOLSessionPrivacySetting? = null

    companion object {
        private val sessions = mutableMapOf<IOLSessionType, IOLSession>()

        fun getSessionForType(type: IOLSessionType) = sessions.getOrPut(type) { IOLSession(type) }
    }

    fun initIOLSession(ctx: Context, offerIdentifier: String, debug: Boolean, sessionPrivacyCfg: IOLSessionPrivacySetting) {
        this.offerIdentifier = offerIdentifier
        privacySetting = sessionPrivacyCfg
        if (debug) Log.d("IOLSession", "$type session for $offerIdentifier ($sessionPrivacyCfg) in ${ctx.packageName}")
    }

    fun setForceCustomConsentUsage(force: Boolean) {
        forceCustomConsent = force
    }

    fun logEvent(event: IOLViewEvent) {
        Log.i("IOLSession", "$type offer=$offerIdentifier privacy=$privacySetting " +
                "consent=$customConsent forced=$forceCustomConsent: " +
                "${event.type} ${event.category} ${event.comment}")
    }
}
