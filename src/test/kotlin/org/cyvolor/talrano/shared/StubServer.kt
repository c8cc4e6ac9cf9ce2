package org.cyvolor.talrano.shared

import java.io.File

/** Runs stubs/server.py for tests and points the app at it through the `talrano.baseUrl` setting. */
object StubServer {
    private var process: Process? = null
    private var port = 0
    private var url = ""

    init {
        Runtime.getRuntime().addShutdownHook(Thread { process?.destroy() })
    }

    /** Starts the server once (on a free port) and returns its base URL. */
    @Synchronized
    fun start(): String {
        if (process?.isAlive != true) launch()
        return url.also { System.setProperty("talrano.baseUrl", it) }
    }

    @Synchronized
    fun stop() {
        process?.run { destroy(); waitFor() }
        process = null
    }

    /** A fresh server with the data file's content, on the same port. */
    @Synchronized
    fun restart() {
        stop()
        launch()
    }

    private fun launch() {
        val started = ProcessBuilder("python3", File("stubs/server.py").absolutePath, "--port", "$port")
            .redirectError(ProcessBuilder.Redirect.DISCARD)
            .start()
        val line = started.inputStream.bufferedReader().readLine() ?: error("stub server did not start")
        url = line.substringAfter("listening on ").trim()
        port = url.substringAfterLast(':').toInt()
        process = started
    }
}
