package com.talrabex.pro.tv

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val cm = ApplicationProvider.getApplicationContext<Context>()
        .getSystemService(ConnectivityManager::class.java)!!

    @Test
    fun startsOnActivationWithWifi() {
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("Client Login").assertExists()
    }

    @Test
    fun startsOnNoConnectionWithoutNetwork() {
        shadowOf(cm).setActiveNetworkInfo(null)
        ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("NO CONNECTION").assertExists()
    }
}
