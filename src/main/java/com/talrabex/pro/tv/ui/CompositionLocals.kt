package com.talrabex.pro.tv.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import com.talrabex.pro.tv.util.SettingsManager

/**
 * CompositionLocal giving access to the SettingsManager; must be provided explicitly.
 */
val LocalSettingsManager: ProvidableCompositionLocal<SettingsManager> = staticCompositionLocalOf {
    // Reading this without a provider fails during composition instead of using a silent default.
    error("No SettingsManager provided")
}

/**
 * CompositionLocal telling whether the device runs in low-performance mode; defaults to false.
 */
val LocalIsLowPerformance: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { false }
