package com.talrabex.pro.tv

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import com.google.firebase.FirebaseApp
import com.talrabex.pro.tv.ui.LocalIsLowPerformance
import com.talrabex.pro.tv.ui.LocalSettingsManager
import com.talrabex.pro.tv.util.SettingsManager
import com.talrabex.pro.tv.util.getStrings
import com.talrabex.pro.tv.util.LocalStrings

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseApp.initializeApp(this)

        // Initialize settings manager and make sure a performance mode is configured
        val settingsManager = SettingsManager(this)
        // This must run before setContent, so the performance mode read during composition already
        // has a value.
        settingsManager.ensurePerformanceModeConfigured()

        // Apply saved language setting
        setLocale(settingsManager.language)

        setContent {
            val strings = getStrings()
            // Read once and remembered. A later change to the setting takes effect only when the
            // activity is recreated.
            val isLowPerformance = remember { settingsManager.isLowPerformanceMode() }

            // Makes strings, settings and the performance flag available to every composable under
            // the navigation.
            CompositionLocalProvider(
                LocalStrings provides strings,
                LocalSettingsManager provides settingsManager,
                LocalIsLowPerformance provides isLowPerformance
            ) {
                LunaTvNavigationWithLoading()
            }
        }
    }
}
