package com.talrabex.pro.tv

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf

/** Starts MainActivity against the stand-in server, as a TV user meets it. */
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    protected val context = ApplicationProvider.getApplicationContext<Context>()
    protected val authPrefs get() = context.getSharedPreferences("LunaTv_Auth", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        StubServer.start()
        forgetOldApplication()
    }

    protected val scenarios = mutableListOf<ActivityScenario<MainActivity>>()

    @After
    fun tearDown() = scenarios.forEach { it.close() }

    protected fun launch() = ActivityScenario.launch(MainActivity::class.java).also { scenarios += it }

    protected fun ActivityScenario<MainActivity>.back() = onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /** Presses keys on the remote (attachRemote first), letting the app settle after each. */
    protected fun ActivityScenario<MainActivity>.keys(vararg codes: Int) = codes.forEach { code ->
        onActivity { it.remoteKey(code) }
        compose.waitForIdle()
    }

    /** Opens a side bar item (the bar comes first on screen). */
    protected fun sideBar(label: String) = compose.onAllNodesWithText(label)[0].press()

    protected fun loggedIn(): ActivityScenario<MainActivity> {
        wifi(true)
        return launch().also {
            compose.activate("123456")
            compose.waitForText("Trending Movies")
        }
    }

    /** Lets replies already on their way arrive and be handled: about a second, idling the main thread. */
    protected fun settle() = repeat(10) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** How often the stand-in server has answered a request for path so far. */
    protected fun requests(path: String) = java.io.File("target/stub-server.log").readText().split(path).size - 1
}
