package at.orf.android.oe3.host

import android.media.MediaMetadata
import android.media.session.ISession
import android.media.session.ISessionCallback
import android.media.session.ISessionController
import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.util.ReflectionHelpers.getField
import org.robolectric.util.ReflectionHelpers.setField

/**
 * The system's part of a media session, which Robolectric 4.18.1 leaves out (its framework
 * MediaSession talks to a do-nothing proxy): the session token's ISessionController becomes a proxy
 * handing play, pause, playFromUri, sendCommand, ... to the session's own ISessionCallback, and the
 * session's ISession a proxy handing sendEvent and setMetadata to the callbacks of the controllers
 * made from that token. Installed by [ShadowBridgedMediaSession] when the session hands out its
 * token, that is before any controller is made from it.
 */
class MediaSessionBridge private constructor(session: MediaSession) {
    /**
     * Calls from controllers are handed to this stub, which is the session's own callback.
     */
    private val sessionCallback: ISessionCallback = getField(session, "mCbStub")
    /**
     * The list is copy-on-write, so a forEach in the proxies stays valid while controllers
     * register or unregister on other threads.
     */
    private val listeners = CopyOnWriteArrayList<Pair<MediaController.Callback, Handler>>()

    /** The last metadata the session set; controllers made from its token return it. */
    @Volatile
    var metadata: MediaMetadata? = null
        private set

    /**
     * The original binder is wrapped; calls whose handler returns FORWARD go to it.
     */
    private val controllerSide = Side(ISessionController::class.java, getField(getField(session, "mSessionToken"), "mBinder")) { method, args ->
        val name = when (method.name) {
            "sendCommand" -> "onCommand"
            "sendCustomAction" -> "onCustomAction"
            "skipToQueueItem" -> "onSkipToTrack"
            else -> "on" + method.name.replaceFirstChar { it.uppercase() }
        }
        // ISessionCallback's method takes the controller's arguments with pid and uid after the package name.
        val target = ISessionCallback::class.java.methods.find { it.name == name && it.parameterCount == args.size + 2 }
            ?: return@Side FORWARD
        // For example, play(pkg) becomes onPlay(pkg, pid, uid), and sendCommand(pkg, a, b, c)
        // becomes onCommand(pkg, pid, uid, a, b, c). The controller and the session share this
        // process.
        target.invoke(sessionCallback, args[0], Process.myPid(), Process.myUid(), *args.copyOfRange(1, args.size))
    }

    /**
     * getController returns the controller proxy, so controllers reached through the session are
     * bridged as well.
     */
    private val sessionSide = Side(ISession::class.java, getField(session, "mBinder")) { method, args ->
        when (method.name) {
            "getController" -> return@Side controllerSide.proxy
            "sendEvent" -> listeners.forEach { (callback, handler) ->
                handler.post { callback.onSessionEvent(args[0] as String, args[1] as Bundle?) }
            }
            "setMetadata" -> {
                // Each callback is posted to its own handler, so it runs on that handler's looper
                // and not inside the session's call.
                val metadata = args[0] as MediaMetadata?
                this.metadata = metadata
                listeners.forEach { (callback, handler) -> handler.post { callback.onMetadataChanged(metadata) } }
            }
        }
        // Handled calls, except getController, still reach Robolectric's binder as well.
        FORWARD
    }

    init {
        // This must run after controllerSide and sessionSide are initialized: Kotlin runs
        // initializers in declaration order, so the proxies are ready here.
        setField(getField(session, "mSessionToken"), "mBinder", controllerSide.proxy)
        setField(session, "mBinder", sessionSide.proxy)
    }

    internal fun listen(callback: MediaController.Callback, handler: Handler) = listeners.add(callback to handler)

    /**
     * Callbacks are compared by identity, so an equal but different callback object stays
     * registered.
     */
    internal fun unlisten(callback: MediaController.Callback) = listeners.removeIf { it.first === callback }

    /** One side's dynamic proxy: [handle] answers a call or returns FORWARD to pass it to Robolectric's own binder. */
    private inner class Side<T : Any>(type: Class<T>, private val original: T, private val handle: (Method, Array<Any?>) -> Any?) : InvocationHandler {
        val proxy: T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type), this))
        val bridge get() = this@MediaSessionBridge

        /**
         * equals, hashCode and toString are answered by identity, so the proxies work as map keys
         * without reaching handle or the original binder.
         */
        override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? = when (method.name) {
            "equals" -> proxy === args!![0]
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "MediaSessionBridge.${method.declaringClass.simpleName}"
            else -> handle(method, arrayOf(*args.orEmpty())).let { if (it === FORWARD) method.invoke(original, *args.orEmpty()) else it }
        }
    }

    internal companion object {
        /**
         * FORWARD is a private object compared by identity, so no real return value can be
         * mistaken for it.
         */
        private val FORWARD = Any()

        fun install(session: MediaSession) {
            // A token that already carries a bridge proxy is left alone, so repeated
            // getSessionToken calls make one bridge. The new bridge stays reachable through the
            // proxies it installs.
            if (of(getField(session, "mSessionToken")) == null) MediaSessionBridge(session)
        }

        /** The bridge of the session a token comes from, null for a token no bridge serves. */
        fun of(token: MediaSession.Token?): MediaSessionBridge? = token?.binder
            ?.takeIf { Proxy.isProxyClass(it.javaClass) }
            ?.let { (Proxy.getInvocationHandler(it) as? MediaSessionBridge.Side<*>)?.bridge }
    }
}

/** Installs [MediaSessionBridge] on each framework MediaSession as it first hands out its token. */
@Implements(MediaSession::class)
class ShadowBridgedMediaSession : ShadowMediaSession() {
    @field:RealObject
    private lateinit var session: MediaSession

    @Implementation
    protected fun getSessionToken(): MediaSession.Token {
        // The bridge is installed before the token is returned, so every controller built from the
        // token already reaches the proxy.
        MediaSessionBridge.install(session)
        // The field is read directly, so the real getSessionToken is not called again.
        return getField(session, "mSessionToken")
    }
}

/** Lets the bridge reach the callbacks of controllers made from a bridged session's token. */
@Implements(MediaController::class)
class ShadowBridgedMediaController : ShadowMediaController() {
    @field:RealObject
    private lateinit var controller: MediaController

    private val bridge get() = MediaSessionBridge.of(controller.sessionToken)

    @Implementation
    override fun registerCallback(callback: MediaController.Callback, handler: Handler?) {
        super.registerCallback(callback, handler)
        // Without a handler, callbacks run on the caller's looper, or on the main looper when the
        // calling thread has none.
        bridge?.listen(callback, handler ?: Handler(Looper.myLooper() ?: Looper.getMainLooper()))
    }

    @Implementation
    override fun unregisterCallback(callback: MediaController.Callback) {
        super.unregisterCallback(callback)
        bridge?.unlisten(callback)
    }

    @Implementation
    override fun getMetadata(): MediaMetadata? = bridge?.metadata ?: super.getMetadata()
}
