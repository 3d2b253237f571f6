package com.talrabex.pro.tv.run

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.talrabex.pro.tv.MainActivity
import com.talrabex.pro.tv.StubServer
import com.talrabex.pro.tv.attachRemote
import com.talrabex.pro.tv.remoteKey
import com.talrabex.pro.tv.wifi
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Stand-in for the Android TV host: starts the stand-in server, launches MainActivity under
 * Robolectric as a 1920x1080 TV with Wi-Fi up, and plays the remote-control steps of the file
 * given as -Dsteps (key NAME, text WORDS, wait SECONDS, wifi on|off), one a line. After each step
 * it writes a screenshot to target/run/ and prints the step and the texts on screen. Without a
 * steps file it runs until target/run/stop exists. Run through start.sh, not with the tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val out = File("target/run").apply { deleteRecursively(); mkdirs() }

    @Test
    fun run() {
        StubServer.start()
        wifi(true)
        attachRemote()
        ActivityScenario.launch(MainActivity::class.java)
        var n = 0
        report(n++, "start")
        val steps = System.getProperty("steps")?.let { File(it).readLines() }
        if (steps == null) {
            val stop = File(out, "stop")
            while (!stop.exists()) pass(500)
            return
        }
        for (line in steps.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            val (verb, arg) = (line.split(" ", limit = 2) + "").let { it[0] to it[1] }
            when (verb) {
                "key" -> activity().remoteKey(KeyEvent.keyCodeFromString("KEYCODE_$arg"))
                "text" -> compose.onNode(isFocused()).performTextInput(arg)
                "wait" -> pass((arg.toDouble() * 1000).toLong())
                "wifi" -> wifi(arg == "on")
                else -> error("unknown step: $line")
            }
            pass(300)
            report(n++, line)
        }
    }

    private fun activity(): Activity {
        var found: Activity? = null
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().runOnMainSync {
            found = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).firstOrNull()
        }
        return found ?: error("no resumed activity")
    }

    /** Lets the app run for ms: real time for the network, the main looper and Compose's clock. */
    private fun pass(ms: Long) {
        var left = ms
        while (left > 0) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.mainClock.advanceTimeBy(50)
            compose.waitForIdle()
            left -= 50
        }
    }

    private fun report(n: Int, step: String) {
        val view = activity().window.decorView.rootView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val name = String.format(java.util.Locale.ROOT, "%02d-%s.png", n, step.replace(Regex("[^A-Za-z0-9]+"), "_").take(40))
        File(out, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = compose.onAllNodes(SemanticsMatcher("text") { true }, useUnmergedTree = true).fetchSemanticsNodes().flatMap { node ->
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf("[${it.text}]") }
                ?: node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }
        }
        println("[$n] $step -> target/run/$name")
        val focused = compose.onAllNodes(isFocused()).fetchSemanticsNodes().firstOrNull()
        println("    " + texts.joinToString(" | "))
        println("    focus: " + (focused?.let { it.config.getOrNull(SemanticsProperties.EditableText) ?: it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") } ?: "-"))
    }
}
