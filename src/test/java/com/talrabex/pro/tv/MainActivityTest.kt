/*
 * End-to-end tests of MainActivity as a TV user meets it: start-up routing by network and saved
 * code, activation, losing the network, the side-bar stack rules, the profile and the language
 * setting. Before launch, each test sets the network through wifi() and any saved code in the auth
 * preferences. It then tells the screens apart by the texts they show.
 */
package com.talrabex.pro.tv

import android.view.KeyEvent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import com.talrabex.pro.tv.util.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class MainActivityTest : AppTest() {
    @Test
    fun startsOnActivationWithWifi() {
        wifi(true)
        launch()
        compose.onNodeWithText("Client Login").assertExists()
    }

    @Test
    fun startsOnNoConnectionWithoutNetwork() {
        wifi(false)
        launch()
        compose.onNodeWithText("NO CONNECTION").assertExists()
        compose.onNodeWithText("RETRY").press()         // still no network: stays
        compose.waitForIdle()
        compose.onNodeWithText("NO CONNECTION").assertExists()
        // Only a retry press made after the network is back leaves the no-connection screen.
        wifi(true)
        compose.onNodeWithText("RETRY").press()
        compose.waitForText("Client Login")
    }

    @Test
    fun listedCodeActivatesAndSavesTheCode() {
        loggedIn()
        // Activation stores the entered code under activation_code.
        assertEquals("123456", authPrefs.getString("activation_code", null))
        compose.onNodeWithText("Live TV").assertExists()
    }

    @Test
    fun unknownCodeShowsTheErrorUntilTyping() {
        wifi(true)
        launch()
        compose.activate("000000")
        compose.waitForText("Invalid code", substring = true)
        // The error stays while nothing is typed. One typed digit clears it, and the rejected code
        // is never saved.
        compose.onNode(hasSetTextAction()).performTextInput("1")
        compose.waitFor(5_000) { compose.onAllNodesWithText("Invalid code", substring = true).fetchSemanticsNodes().isEmpty() }
        assertNull(authPrefs.getString("activation_code", null))
    }

    @Test
    fun savedCodeLogsInAtStart() {
        // A code saved before launch logs in at start, with no activation step.
        authPrefs.edit().putString("activation_code", "654321").commit()
        wifi(true)
        launch()
        compose.waitForText("Trending Movies")
    }

    @Test
    fun savedCodeThatFailsIsForgotten() {
        authPrefs.edit().putString("activation_code", "999999").commit()
        wifi(true)
        launch()
        compose.waitForText("Client Login")
        // The saved code may be removed only after the login screen shows, hence the wait.
        compose.waitFor(5_000) { authPrefs.getString("activation_code", null) == null }
    }

    @Test
    fun lostNetworkShowsNoConnectionUntilTheScreenChangesWithItBack() {
        val app = loggedIn()
        // The network is dropped only after Home has loaded, so the next screen change happens
        // without it.
        wifi(false)
        sideBar("Movies")
        compose.waitForText("NO CONNECTION")
        wifi(true)
        // With the network back, back changes the screen; the no-connection banner goes and the
        // movie screen shows.
        app.back()
        compose.waitForText("All Movies")
        compose.onNodeWithText("NO CONNECTION").assertDoesNotExist()
    }

    @Test
    fun sideBarFollowsTheStackRulesAndBackAtTheRootAsksToExit() {
        val app = loggedIn()
        sideBar("Settings")            // replaces Home
        compose.waitForText("App Performance")
        sideBar("Profile")             // pushed over Settings
        compose.waitForText("MY PROFILE")
        app.back()
        compose.waitForText("App Performance")
        sideBar("Profile")
        sideBar("Home")                // Home resets the stack
        compose.waitForText("Trending Movies")
        app.back()
        compose.waitForText("EXIT LunaTv?")
        // CANCEL closes the exit dialog and keeps the app, so a second back asks again.
        compose.onNodeWithText("CANCEL").press()
        compose.waitFor { compose.onAllNodesWithText("EXIT LunaTv?").fetchSemanticsNodes().isEmpty() }
        app.back()
        // The activity is captured before YES, EXIT is pressed, so isFinishing can be read on it
        // afterwards.
        var activity: MainActivity? = null
        app.onActivity { activity = it }
        compose.onNodeWithText("YES, EXIT").press()
        assertTrue(activity!!.isFinishing)
    }

    @Test
    fun profileShowsTheAccountAndSignsOut() {
        // Hooks the remote up before launch, as keys() requires.
        attachRemote()
        val app = loggedIn()
        // From Home on, only the remote, as a TV user has it: the side bar down to Profile, then
        // the sign-out button below the language list.
        app.keys(KeyEvent.KEYCODE_DPAD_LEFT, *IntArray(5) { KeyEvent.KEYCODE_DPAD_DOWN }, KeyEvent.KEYCODE_DPAD_CENTER)
        compose.waitForText("MY PROFILE")
        listOf("demo", "PREMIUM", "Active", "2027-12-31", "123456").forEach { compose.onNodeWithText(it).assertExists() }
        app.keys(KeyEvent.KEYCODE_DPAD_RIGHT)
        // Down is pressed only while the sign-out button is not yet focused, at most five times,
        // so the test does not depend on the exact number of rows to skip.
        repeat(5) { if (compose.onAllNodes(isFocused() and hasText("SIGN OUT SESSION")).fetchSemanticsNodes().isEmpty()) app.keys(KeyEvent.KEYCODE_DPAD_DOWN) }
        compose.onNode(isFocused()).assertTextEquals("SIGN OUT SESSION")
        compose.onNodeWithText("123456").assertIsDisplayed()   // the account card's last row is in view too
        app.keys(KeyEvent.KEYCODE_DPAD_CENTER)
        compose.waitForText("Client Login")
    }

    @Test
    fun choosingArabicSavesItAndTranslatesTheTexts() {
        loggedIn()
        sideBar("Profile")
        compose.waitForText("MY PROFILE")
        compose.onNodeWithText("Arabic").press()
        // Waiting for an Arabic label shows that the texts have switched.
        compose.waitForText("الرئيسية")
        assertEquals("ar", SettingsManager(context).language)
    }

    @Test
    fun unknownLanguageFallsBackToEnglish() {
        // An unsupported saved language falls back to English texts on the first screen.
        SettingsManager(context).language = "fr"
        wifi(true)
        launch()
        compose.onNodeWithText("Client Login").assertExists()
    }
}
