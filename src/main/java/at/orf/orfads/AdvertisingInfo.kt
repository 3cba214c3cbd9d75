package at.orf.orfads

/**
 * Both values are null when the advertising ID could not be read.
 */
data class AdvertisingInfo(val advertId: String?, val limitAdTracking: Boolean?)
