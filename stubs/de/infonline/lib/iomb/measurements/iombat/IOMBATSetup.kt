// Stand-in for the audience measurement SDK's IOMBATSetup (de.infonline.lib.iomb), which no Maven
// registry serves.
package de.infonline.lib.iomb.measurements.iombat

class IOMBATSetup(val iomBaseUrl: String, val offerIdentifier: String)
