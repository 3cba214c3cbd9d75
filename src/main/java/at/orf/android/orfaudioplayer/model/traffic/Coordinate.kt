/*
 * Longitude and latitude pair; both default to 0.0, so Coordinate() is the point 0.0, 0.0.
 */
package at.orf.android.orfaudioplayer.model.traffic

/**
 * Positional arguments take longitude first, so Coordinate(16.3, 48.2) sets longitude 16.3 and
 * latitude 48.2.
 */
data class Coordinate(

        val longitude: Double = 0.0,

        val latitude: Double = 0.0
)
