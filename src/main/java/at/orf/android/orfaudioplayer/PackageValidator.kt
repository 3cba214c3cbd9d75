/*
 * Parses an XML resource once, at construction, into a set of package names taken from each start
 * tag's package attribute, whatever the tag's name. Tags without the attribute are skipped, and
 * duplicates collapse in the set.
 */
package at.orf.android.orfaudioplayer

import android.content.Context
import android.content.res.XmlResourceParser
import org.xmlpull.v1.XmlPullParser
import timber.log.Timber

/**
 * Reads the media browser callers that the xml resource allows (each element's package attribute).
 */
class PackageValidator(context: Context, xmlResId: Int) {

    private val allowedPackages: Set<String> = readPackages(context.resources.getXml(xmlResId))

    private fun readPackages(parser: XmlResourceParser): Set<String> {
        val packages = mutableSetOf<String>()
        // use closes the parser even if reading throws.
        parser.use {
            while (it.next() != XmlPullParser.END_DOCUMENT) {
                if (it.eventType == XmlPullParser.START_TAG) {
                    it.getAttributeValue(null, "package")?.let { name -> packages.add(name) }
                }
            }
        }
        Timber.d("allowed media browser callers: $packages")
        return packages
    }
}
