package com.talrabex.pro.tv

import android.app.Activity
import android.content.Context
import android.hardware.input.InputManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import java.time.Duration
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.InputDeviceBuilder
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The view model factory keeps the first Application it saw in a static field; Robolectric makes a
 * new Application for every test, so each UI test forgets the old one first.
 */
fun forgetOldApplication() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
}

/** The device's network: Wi-Fi up, or no network at all. */
fun wifi(on: Boolean) {
    val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)!!
    if (on) {
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    } else {
        shadowOf(cm).setActiveNetworkInfo(null)
    }
}

/** Clicks as the remote's center key does, wherever the item is on screen. */
fun SemanticsNodeInteraction.press() = performSemanticsAction(SemanticsActions.OnClick)

/** Waits for condition while the app's clock runs on (its delays, debounces and player timers). */
fun ComposeTestRule.waitFor(timeout: Long = 10_000, condition: () -> Boolean) = waitUntil(timeout) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    condition()
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitFor { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Types code on the activation screen and presses its button. */
fun ComposeTestRule.activate(code: String) {
    waitForText("ACTIVATE NOW")
    onNode(hasSetTextAction()).performTextInput(code)
    onNodeWithText("ACTIVATE NOW").press()
}

private const val REMOTE = 7

/** The TV's remote: a D-pad input device, and the window out of touch mode (a TV has no touch screen). */
fun attachRemote() {
    InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
    val input = ApplicationProvider.getApplicationContext<Context>().getSystemService(InputManager::class.java)!!
    shadowOf(input).addInputDevice(
        InputDeviceBuilder.newBuilder().setId(REMOTE).setName("remote")
            .setSources(InputDevice.SOURCE_DPAD or InputDevice.SOURCE_KEYBOARD).build()
    )
}

/** A press on the remote: key down then up from its D-pad input device. */
fun Activity.remoteKey(code: Int) {
    val time = android.os.SystemClock.uptimeMillis()
    // As the window's input stage does: a D-pad key with nothing focused gives focus to the content.
    val root = window.decorView
    if (root.findFocus() == null && code in KeyEvent.KEYCODE_DPAD_UP..KeyEvent.KEYCODE_DPAD_RIGHT) root.restoreDefaultFocus()
    for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
        val event = KeyEvent(time, time, action, code, 0, 0, REMOTE, 0, 0, InputDevice.SOURCE_DPAD)
        shadowOf(event).setDevice(InputDevice.getDevice(REMOTE))
        dispatchKeyEvent(event)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
