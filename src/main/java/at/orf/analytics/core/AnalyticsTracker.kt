/*
 * Contract for any destination that records a screen view by its category.
 */
package at.orf.analytics.core

interface AnalyticsTracker {
    fun trackScreen(category: String)
}
