package at.orf.android.oe3.host

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import androidx.media.MediaBrowserServiceCompat
import at.orf.android.orfaudioplayer.MusicService
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import java.time.Duration
import androidx.startup.AppInitializer
import net.danlew.android.joda.JodaTimeInitializer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * The host-side set-up that the start and the tests share, standing in for the system's and the
 * device's part that Robolectric lacks. The run's config must name the bridge's shadows:
 * `@Config(shadows = [ShadowBridgedMediaSession::class, ShadowBridgedMediaController::class])`.
 */
object Host {

    /**
     * Runs the initializer that the manifest's androidx.startup provider names (Joda's time zone
     * data), which the system runs at process start and Robolectric does not.
     */
    fun runStartupProviders(app: Application) {
        // The test environment does not run the manifest's startup providers, so Joda's time zone
        // data must be set up here before any code formats or parses times.
        AppInitializer.getInstance(app).initializeComponent(JodaTimeInitializer::class.java)
    }

    /**
     * Creates MusicService and binds it, as the system would, for MediaBrowserCompat clients of
     * ComponentName(app, MusicService::class.java). Destroy it through the returned controller.
     */
    fun bindMusicService(app: Application): ServiceController<MusicService> {
        val controller = Robolectric.buildService(MusicService::class.java).create()
        val component = ComponentName(app, MusicService::class.java)
        // MediaBrowserServiceCompat returns its browser binder only for an intent whose action is
        // SERVICE_INTERFACE; for any other action it returns null.
        val binder = controller.get().onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(component))
        // After this, a bindService call for this component connects to the service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(component, binder)
        return controller
    }

    /** The ExoPlayer that [service] plays through (its lazily made `exoPlayer`). */
    fun player(service: MusicService): ExoPlayer =
        (MusicService::class.java.getDeclaredField("exoPlayer\$delegate").apply { isAccessible = true }.get(service) as Lazy<*>).value as ExoPlayer

    /**
     * The device's decoders for the stand-in's audio: each MIME type gets a decoder that passes its
     * input through, so ExoPlayer finds the track supported and its bytes reach the AudioTrack.
     */
    fun addPassthroughDecoders(vararg mimeTypes: String = arrayOf(MediaFormat.MIMETYPE_AUDIO_MPEG)) {
        // MediaCodecUtil caches its decoder lookups, so a lookup made before these codecs were
        // added would keep reporting the MIME type as unsupported.
        MediaCodecUtil.clearDecoderInfoCache()
        for (mime in mimeTypes) {
            // The codec list entry and the shadow decoder are tied together only by this name, so
            // the two must match.
            val name = "host.passthrough.$mime"
            val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) }
            ShadowMediaCodecList.addCodec(
                MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build())
                    .build()
            )
            // The input and output buffers are both 65536 bytes, so a full input buffer always
            // fits into the output buffer unchanged.
            ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(65536, 65536) { input, output -> output.put(input) })
        }
    }

    /** What [client] grants a page that asks for [resources] (null if it grants nothing). */
    fun granted(client: WebChromeClient, vararg resources: String): List<String>? {
        var granted: List<String>? = null
        client.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse("https://broadcaster.example/")
            override fun getResources() = arrayOf(*resources)
            override fun grant(resources: Array<String>) { granted = resources.toList() }
            override fun deny() {}
        })
        // Only a grant made during onPermissionRequest is seen here; a grant made later leaves the
        // result null.
        return granted
    }

    /**
     * Runs the main looper and moves Robolectric's clock (on which ExoPlayer's playback thread
     * also runs) in 10 ms steps until [condition] holds; fails after [timeoutMillis] of real time.
     */
    fun runUntil(timeoutMillis: Long = 60_000, condition: () -> Boolean) {
        // The timeout is measured in wall-clock time, not on Robolectric's clock, which idleFor
        // moves forward.
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            // The condition is checked before the timeout, so a condition that already holds
            // returns without any idling.
            check(System.currentTimeMillis() < end) { "condition not met within $timeoutMillis ms" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // Each pass takes at least 2 ms of real time, so the default 60_000 ms allows at most
            // about 30,000 steps, that is about 300 s of looper time.
            Thread.sleep(2)
        }
    }
}
