/*
 * Mutable consent record that GdprRepository serializes to JSON.
 */
package at.orf.android.oe3.gdpr

import org.joda.time.DateTime

class GdprSettings {
    var savedAt: DateTime? = null
    var marketingCookies = false
    /**
     * Defaults to 0, which is the SOCIAL_ACTIVATED value.
     */
    var social = 0
    var fromSplash = false

    companion object {
        val SOCIAL_ACTIVATED = 0
        val SOCIAL_ONLY_ONCE = 1
        val SOCIAL_DEACTIVATED = 2
    }
}
