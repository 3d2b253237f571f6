package com.talrabex.pro.tv

import java.io.File
import java.net.Socket

/**
 * Starts the stand-in server (stubs/server) once for the test JVM; the hosts file in surefire's
 * argLine sends the app's host names to it.
 */
object StubServer {
    private fun up() = listOf(2082, 8080).all { port -> runCatching { Socket("127.0.0.1", port).close() }.isSuccess }

    private val started: Boolean by lazy {
        if (up()) return@lazy true
        val stubs = File(System.getProperty("lunatv.stubs", "stubs"))
        val p = ProcessBuilder("python3", File(stubs, "server/lunatv_server.py").path)
            .redirectErrorStream(true)
            .redirectOutput(File("target/stub-server.log"))
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        repeat(100) {
            if (up()) return@lazy true
            Thread.sleep(100)
        }
        error("stand-in server did not start")
    }

    fun start() {
        check(started)
    }
}
