/*
 * Fetches a remote config and caches its stream URLs, live cam links, promotion interval and
 * tracking and consent settings in SharedPreferences. The getters read these values back and use
 * built-in fallbacks when a key was never written. loadConfig must finish before the getters can
 * return server values. A non-2xx response is only logged, and exceptions thrown by getConfig
 * reach the caller.
 */
package at.orf.android.oe3.player

import android.content.Context
import android.content.SharedPreferences

import at.orf.android.oe3.R
import at.orf.android.orfaudioplayer.api.RabApi
import at.orf.android.orfaudioplayer.model.Config
import at.orf.android.orfaudioplayer.repository.ConfigRepository

import retrofit2.Response

import timber.log.Timber

class ConfigRepositoryImpl(
        private val rabApi: RabApi,
        private val sharedPreferences: SharedPreferences
) : ConfigRepository {

    /**
     * Suspends while the request runs. An unsuccessful response or a null body writes nothing, so
     * the values stored earlier stay in use.
     */
    override suspend fun loadConfig() {
        val response: Response<Config> = rabApi.getConfig(CONFIG_LIVE_URL)
        if (response.isSuccessful) {
            response.body()?.apply {
                // Null or empty strings are skipped in this block and the four after it. This
                // keeps a blank field from replacing a stored URL or hiding the getter's fallback.
                audioStreamServer?.let {
                    if (it.isNotEmpty()) {
                        sharedPreferences.edit().putString(KEY_AUDIO_STREAM_SERVER, it).apply()
                    }
                }
                audioStreamServerOnDemand?.let {
                    if (it.isNotEmpty()) {
                        sharedPreferences.edit().putString(KEY_ON_DEMAND_AUDIO_STREAM_SERVER, it).apply()
                    }
                }
                audioStreamServerShoutcast?.let {
                    if (it.isNotEmpty()) {
                        sharedPreferences.edit().putString(KEY_SHOUTCAST_AUDIO_STREAM_SERVER, it).apply()
                    }
                }
                studioCamVideoPlayerUrl?.let {
                    if (it.isNotEmpty()) {
                        sharedPreferences.edit().putString(KEY_LIVE_CAM, it).apply()
                    }
                }
                studioCamVideoPreviewUrl?.let {
                    if (it.isNotEmpty()) {
                        sharedPreferences.edit().putString(KEY_LIVE_CAM_PREVIEW, it).apply()
                    }
                }
                // The interval is stored as received, with no range check, so a value of 0 would
                // be kept as is.
                this.playerPromotion?.let {
                    sharedPreferences.edit().putInt(KEY_PLAYER_PROMOTION_INTERVAL, it.interval).apply()
                }
                // These five values go into one editor and are applied together. Unlike the URL
                // fields above, the strings here are not checked for emptiness.
                this.oewa?.let {
                    with(sharedPreferences.edit()) {
                        putBoolean(KEY_OEWA_ENABLED, it.enabled)
                        putString(KEY_OEWA_BASECONTENTPATH, it.baseContentPath)
                        putString(KEY_OEWA_OFFERID, it.offerId)
                        putBoolean(KEY_OEWA_FORCE_CUSTOM_CONSENT, it.forceCustomConsentUsage)
                        putString(KEY_OEWA_IOMB_BASEURL, it.iombSessionBaseUrl)
                        apply()
                    }
                }
                this.didomi?.let {
                    sharedPreferences.edit().putBoolean(KEY_DIDOMI_ENABLED, it.enabled).apply()
                    sharedPreferences.edit().putString(KEY_DIDOMI_APIKEY, it.apiKey).apply()
                }
            }

        } else {
            Timber.d("Config Call failed, because not 2xx response code")
        }
    }

    /**
     * Returns the cached live stream URL, or LIVE_URL until a config has supplied one.
     */
    override fun getLiveUrl() = sharedPreferences.getString(KEY_AUDIO_STREAM_SERVER, LIVE_URL)

    /**
     * The fallback comes from a string resource, which is why this getter needs a Context.
     */
    override fun getOnDemandPreUrl(context: Context): String? = sharedPreferences.getString(KEY_ON_DEMAND_AUDIO_STREAM_SERVER, context.getString(R.string.on_demand_stream_url_pre))

    override fun getShoutcastLiveUrl(): String? = sharedPreferences.getString(KEY_SHOUTCAST_AUDIO_STREAM_SERVER, LIVE_URL_SHOUTCAST)

    override fun getPlayerPromotionInterval(): Int {
        // Returns 20 when no config has stored an interval.
        return sharedPreferences.getInt(KEY_PLAYER_PROMOTION_INTERVAL, 20)
    }

    override fun getLiveCamUrl(): String? {
        return sharedPreferences.getString(KEY_LIVE_CAM, LIVE_CAM_FALLBACK)
    }
}

private const val KEY_AUDIO_STREAM_SERVER = "KEY_AUDIO_STREAM_SERVER"
private const val KEY_ON_DEMAND_AUDIO_STREAM_SERVER = "KEY_ON_DEMAND_AUDIO_STREAM_SERVER"
private const val KEY_SHOUTCAST_AUDIO_STREAM_SERVER = "KEY_SHOUTCAST_AUDIO_STREAM_SERVER"
private const val KEY_PLAYER_PROMOTION_INTERVAL = "KEY_PLAYER_PROMOTION_INTERVAL"
private const val KEY_LIVE_CAM = "KEY_LIVE_CAM"
/**
 * These keys are public, unlike the other key names, so they can be used outside this file with
 * the same preferences.
 */
const val KEY_LIVE_CAM_PREVIEW = "KEY_LIVE_CAM_PREVIEW"
const val LIVE_CAM_PREVIEW_FALLBACK = "https://config.radio.example/radio-api/Content/Assets/livecam.jpg"

const val KEY_OEWA_ENABLED = "KEY_OEWA_ENABLED";
const val KEY_OEWA_BASECONTENTPATH = "KEY_OEWA_BASECONTENTPATH";
const val KEY_OEWA_OFFERID = "KEY_OEWA_OFFERID";
const val KEY_OEWA_FORCE_CUSTOM_CONSENT = "KEY_OEWA_FORCE_CUSTOM_CONSENT";
const val KEY_OEWA_IOMB_BASEURL = "KEY_OEWA_IOMB_BASEURL";
private const val KEY_DIDOMI_ENABLED = "KEY_DIDOMI_ENABLED";
private const val KEY_DIDOMI_APIKEY = "KEY_DIDOMI_APIKEY";

private const val CONFIG_DEV_URL = "https://config-test.radio.example/configs/android/config.json"
/**
 * loadConfig requests only this address.
 */
private const val CONFIG_LIVE_URL = "https://config.radio.example/configs/android/config.json"

/**
 * These fallbacks are the getters' defaults, returned until loadConfig stores a non-empty value
 * under the matching key.
 */
private const val LIVE_URL = "https://live.radio.example/out/u/qxa/manifest.m3u8"
private const val LIVE_URL_SHOUTCAST = "https://shoutcast.radio.example/q1a"
private const val LIVE_CAM_FALLBACK = "https://feeds.radio.example/RadioAppBackend/Content/Live/livecam.html"
