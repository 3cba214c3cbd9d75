package at.orf.android.oe3

import java.io.File
import java.io.IOException
import java.net.Socket

/**
 * Runs the stand-in of the station's servers (stubs/server/StandIn.java) in its own process while
 * tests run: start() launches `java stubs/server/StandIn.java serve target/standin` unless port 443
 * is already served and waits for its "stand-in ready" line; stop() (or the JVM's end) ends it.
 * Its request log goes to target/standin/standin.log.
 */
object StandInServer {
    private var process: Process? = null

    init {
        // A hook so the child process ends with the JVM even when no test calls stop().
        Runtime.getRuntime().addShutdownHook(Thread { stop() })
    }

    @Synchronized
    fun start() {
        // If port 443 already answers, no process is launched or kept, so stop() leaves that
        // server running.
        if (process != null || served()) return
        val java = File(System.getProperty("java.home"), "bin/java").path
        val started = ProcessBuilder(java, "stubs/server/StandIn.java", "serve", "target/standin")
            .redirectError(File("target/standin/standin.log"))
            .start()
        process = started
        val lines = started.inputStream.bufferedReader()
        while (true) {
            // readLine() returns null once the child's output closes, which happens when it exits
            // before printing the ready line.
            val line = lines.readLine() ?: error("stand-in ended before it was ready, see target/standin/standin.log")
            if (line == "stand-in ready") break
        }
    }

    @Synchronized
    fun stop() {
        process?.destroy()
        process?.waitFor()
        process = null
    }

    private fun served() = try {
        Socket("127.0.0.1", 443).close()
        true
    } catch (e: IOException) {
        false
    }
}
