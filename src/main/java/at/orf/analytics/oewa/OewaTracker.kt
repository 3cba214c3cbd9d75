/*
 * Records screen views through two independent measurement paths, each switched on by a
 * constructor flag. Construction sets up both paths. The census path subscribes to an
 * asynchronously created measurement, and the pseudonym path initialises the session for its type.
 * trackScreen builds one content identifier and logs an appeared event on each enabled path,
 * logging rather than rethrowing any exception.
 */
package at.orf.analytics.oewa

import android.content.Context

import at.orf.analytics.core.AnalyticsTracker

import de.infonline.lib.IOLSession
import de.infonline.lib.IOLSessionPrivacySetting
import de.infonline.lib.IOLSessionType
import de.infonline.lib.iomb.IOLDebug
import de.infonline.lib.iomb.IOLViewEvent
import de.infonline.lib.iomb.IOMB
import de.infonline.lib.iomb.measurements.Measurement
import de.infonline.lib.iomb.measurements.iombat.IOMBATSetup

import timber.log.Timber

class OewaTracker(
        context: Context,
        private val baseContentPath: String,
        private val offerIdentifier: String,
        private val forceCustomConsentUsage: Boolean,
        private val iombBaseURL: String,
        private val enableZensus: Boolean = false,
        private val enablePseudonym: Boolean = true,
        private val enableDebug: Boolean = false
) : AnalyticsTracker {

    /**
     * Stays null until the subscription delivers, and also when setup was skipped; until then the
     * safe call drops census events.
     */
    private var iombMeasurement: Measurement? = null

    init {
        initZensus()
        initPseudonym(context)
    }

    private fun initZensus() {
        if (enableZensus) {
            if (iombBaseURL.isNotEmpty() && offerIdentifier.isNotEmpty()) {
                IOLDebug.setDebugMode(enableDebug)

                val iombSetup = IOMBATSetup(iomBaseUrl = iombBaseURL, offerIdentifier = offerIdentifier)
                IOMB.create(iombSetup).subscribe {
                    iombMeasurement = it
                }
            } else {
                Timber.e("Zensus could not be initialized - iombBaseURL or/and offerIdentifier missing!")
            }
        }
    }

    private fun initPseudonym(context: Context) {
        if (enablePseudonym) {
            if (offerIdentifier.isNotEmpty()) {
                // trackScreen looks the session up again by the same type rather than keeping this
                // reference.
                val iolSession = IOLSession.getSessionForType(IOLSessionType.OEWA)

                iolSession.initIOLSession(
                        ctx = context,
                        offerIdentifier = offerIdentifier,
                        debug = enableDebug,
                        sessionPrivacyCfg = IOLSessionPrivacySetting.LIN
                )

                iolSession.customConsent = "0000810000"
                iolSession.setForceCustomConsentUsage(forceCustomConsentUsage)

            } else {
                Timber.e("Pseudonym could not be initialized - offerIdentifier missing!")
            }
        }
    }

    override fun trackScreen(category: String) {

        try {
            // Example: baseContentPath "radio/" and category "home" give "radio/home"; nothing is
            // inserted between them.
            val contentIdentifier = baseContentPath + category

            if (enableZensus) {
                val event = IOLViewEvent(IOLViewEvent.IOLViewEventType.Appeared, contentIdentifier)
                iombMeasurement?.logEvent(event)
            }

            if (enablePseudonym) {
                // Fully qualified because the imported IOLViewEvent comes from the iomb package,
                // while this session takes the other class.
                val event = de.infonline.lib.IOLViewEvent(de.infonline.lib.IOLViewEvent.IOLViewEventType.Appeared, contentIdentifier, null)
                val iolSession = IOLSession.getSessionForType(IOLSessionType.OEWA)
                iolSession.logEvent(event)
            }
        } catch (e: Exception) {
            Timber.e(e, "Error tracking with oewa")
        }

    }
}
