/*
 * Collects app, device, story, match and consent values into the string map that build returns as
 * ad request parameters. Device-derived values such as viewport, user agent, orientation and the
 * hashed package string are computed once at construction. Callers set the remaining public
 * properties before calling build. Each build starts a fresh map, copies in every non-null
 * property under its request key and finally appends the enabled Didomi consent purposes. A
 * property changed after a build therefore shows up only in the next build.
 */
package at.orf.sport.fussball.ad

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.util.Log

import at.orf.orfads.AdParameter

import com.google.gson.Gson

import io.didomi.sdk.Didomi

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

class OrfAdParameter(private val context: Context,
                     private val gson: Gson) : AdParameter {


    /**
     * build replaces this with a new map each time; the public add methods write into whichever
     * map is current.
     */
    private var params: MutableMap<String, String?> = LinkedHashMap()

    /**
     * Defaults are either fixed values or Build fields; a property left null means its key is left
     * out of the map.
     */
    var platform: String? = "android"
    var appid: String? = "at.orf.android.oe3"
    var appVersion: String? = "2.1.16"
    var appCode: Int? = 190
    var devMake: String? = Build.MANUFACTURER
    var devModel: String? = Build.MODEL
    var viewport: String? = null
    var userAgent: String? = null
    var gdprCookiesEnabled: Boolean? = null
    var md5udid: String? = null
    var advertisingTags: String? = null
    var test: Boolean? = false
    var screenOrientation: String? = null
    var storyId: Int? = null
    var storyTitle: String? = null

    var aaid: String? = null
    var gender: String? = null
    var limitadtrackingenabled: Boolean? = null

    var competition: String? = null
    var status: String? = null
    var homeTeam: String? = null
    var awayTeam: String? = null
    var osVersion: String? = Build.VERSION.RELEASE
    var subCategory: String? = "musik"
    var sitepage: String? = null

    /**
     * Runs after the property initializers above, so these setters overwrite the null defaults of
     * viewport, userAgent, screenOrientation and md5udid.
     */
    init {
        setDefaultParameters()
    }

    private fun setDefaultParameters() {
        setViewport()
        setUserAgent()
        setDeviceOrientation()
        setMd5PackageName()
    }

    private fun addOsVersion() {
        osVersion?.let {
            params["osversion"] = it
        }
    }

    private fun addSubCategory() {
        subCategory?.let {
            params["subcategory"] = it
        }
    }

    private fun addPlatform() {
        platform?.let {
            params["platform"] = it
        }
    }

    /**
     * Read only at construction, so a later configuration change is not reflected unless viewport
     * is set again.
     */
    private fun setViewport() {
        viewport = if (isTablet(context)) {
            "tablet"
        } else {
            "phone"
        }
    }

    private fun addViewport() {
        viewport?.let {
            params["viewport"] = it
        }
    }

    /**
     * Also called last by build; any exception from Didomi is logged and the tcf key is skipped,
     * leaving the rest of the map intact.
     */
    fun addDidomiPurposes() {
        try {
            val enabledPurposes = Didomi.getInstance().userStatus.purposes.consent.enabled

            // An empty consent set adds no key at all rather than an empty value.
            if (enabledPurposes.isNotEmpty()) {
                // Colons and underscores both become hyphens and the result is lowercased, e.g.
                // purposes "Ad:Select" and "geo_data" give "ad-select-geo-data".
                val cookies = TextUtils.join("-", enabledPurposes)
                    .replace(":".toRegex(), "-")
                    .replace("_", "-")
                    .lowercase(Locale.getDefault())
                params["tcf-enabledpurposes"] = cookies
            }

        } catch (e: Exception) {
            Log.e("App", "Error while add enabledPurposes from Didomi", e)
        }
    }

    /**
     * Only landscape is tested, so any other orientation value, including undefined, yields
     * portrait.
     */
    private fun setDeviceOrientation() {
        screenOrientation =
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                "landscape"
            } else {
                "portrait"
            }
    }

    private fun addDeviceOrientation() {
        screenOrientation?.let {
            params["orientation"] = it
        }
    }

    private fun isTablet(context: Context): Boolean {
        // Infix and binds tighter than >=, so the size bits are masked first; LARGE and XLARGE
        // count as tablet, SMALL, NORMAL and undefined do not.
        return context.resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK >=
                Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    private fun setUserAgent() {
        try {
            // The property can be null, in which case userAgent stays null and build omits the
            // user-agent key.
            userAgent = System.getProperty("http.agent")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addUserAgent() {
        userAgent?.let {
            params["user-agent"] = it
        }
    }

    private fun addTest() {
        test?.let {
            // Booleans and Ints are stored as text through templates, e.g. test = false becomes
            // "false".
            params["test"] = "$it"
        }
    }

    private fun addPackageName() {
        appid?.let {
            params["appid"] = it
        }
    }

    private fun setMd5PackageName() {
        // The input is a fixed string, so the hash is identical on every device and install.
        md5udid = md5("at.orf.android.oe3")
    }

    private fun addMd5PackageName() {
        md5udid?.let {
            params["md5udid"] = it
        }
    }

    /**
     * Each of the 16 digest bytes becomes two hex characters, giving a 32-character lowercase
     * string.
     */
    private fun md5(str: String): String {
        try {
            val md = MessageDigest.getInstance("MD5")
            // Kotlin's toByteArray encodes as UTF-8 by default.
            md.update(str.toByteArray())
            val digest = md.digest()
            val hexString = StringBuffer()
            for (aByte in digest) {
                // Each byte is masked to 0..255 so negative bytes print as two hex digits, not as
                // a sign-extended int; a byte below 16 keeps its leading zero.
                hexString.append(String.format("%02x", 0xFF and aByte.toInt()))
            }
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // Reached only when no MD5 provider exists; md5udid then becomes empty rather than null,
        // so the key is still sent.
        return ""
    }

    private fun addAppVersionName() {
        appVersion?.let {
            params["appversion"] = it
        }
    }

    private fun addAppVersionCode() {
        appCode?.let {
            params["appcode"] = "$it"
        }
    }

    private fun addManufacturer() {
        devMake?.let {
            params["devmake"] = it
        }
    }

    private fun addDeviceModel() {
        devModel?.let {
            params["devmodel"] = it
        }
    }

    private fun addStoryId() {
        storyId?.let {
            params["storyid"] = "$it"
        }
    }

    private fun addStoryTitle() {
        storyTitle?.let {
            params["storytitel"] = it
        }
    }

    private fun addAdvertisingTags() {
        advertisingTags?.let {
            params["advertisingtags"] = it
        }
    }

    private fun addCompetitionShort() {
        competition?.let {
            params["bewerb"] = it
        }
    }

    private fun addStatus() {
        status?.let {
            params["status"] = it
        }
    }

    private fun addHomeTeam() {
        homeTeam?.let {
            params["hometeam"] = it
        }
    }

    private fun addAwayTeam() {
        awayTeam?.let {
            params["awayteam"] = it
        }
    }

    private fun addGender() {
        gender?.let {
            params["gender"] = it
        }
    }

    private fun addAaid() {
        aaid?.let {
            params["aaid"] = it
        }
    }

    private fun addLimitadtrackingenabled() {
        limitadtrackingenabled?.let {
            params["limitadtrackingenabled"] = "$it"
        }
    }

    fun addSitepage() {
        sitepage?.let {
            params["sitepage"] = it
        }
    }

    private fun resetMap() {
        // A new map rather than clear(), so the map handed out by an earlier build is not emptied
        // by the next one.
        params = HashMap()
    }

    /**
     * The call order below fixes only insertion order; because resetMap installs a HashMap, the
     * returned map's iteration order need not follow it.
     */
    override fun build(): Map<String, String?> {
        resetMap()

        addSubCategory()
        addOsVersion()
        addPlatform()
        addViewport()
        addDeviceOrientation()
        addUserAgent()
        addTest()
        addPackageName()
        addMd5PackageName()
        addAppVersionName()
        addAppVersionCode()
        addManufacturer()
        addDeviceModel()
        addStoryId()
        addStoryTitle()
        addAdvertisingTags()

        addCompetitionShort()
        addStatus()
        addHomeTeam()
        addAwayTeam()
        addGender()
        addAaid()
        addLimitadtrackingenabled()
        addSitepage()

        // Runs on every build so the consent state at the time of the call is used.
        addDidomiPurposes()

        // The caller receives the internal map itself, so the public add methods can still write
        // into it until the next build.
        return params
    }
}
