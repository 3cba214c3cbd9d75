package at.orf.orfads

/**
 * Carries the cause of a failed ad call.
 */
class AdException(val exception: Exception) : Exception(exception)
