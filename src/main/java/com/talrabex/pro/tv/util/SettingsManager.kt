/*
 * Stores user preferences (language, live and VOD player choice, low-performance flag) in one
 * private SharedPreferences file, through typed properties that fall back to defaults when a key
 * is absent. The performance flag is seeded once from the device's low-RAM status by
 * ensurePerformanceModeConfigured. A second marker flag then stops any later re-detection, so a
 * value chosen through setPerformanceMode stays in place.
 */
package com.talrabex.pro.tv.util

import android.app.ActivityManager
import android.content.Context

class SettingsManager(private val context: Context) {

    private val prefs = context.getSharedPreferences("luna_settings", Context.MODE_PRIVATE)

    companion object {
        private const val KEY_LANGUAGE = "app_language"
        private const val KEY_PLAYER_TYPE = "preferred_player_type"
        private const val KEY_VOD_PLAYER_TYPE = "preferred_vod_player_type"
        private const val KEY_PERFORMANCE_MODE = "app_performance_mode"
        private const val KEY_PERFORMANCE_MODE_SET = "app_performance_mode_set"

        // Player type values stored under the player keys; both player getters return
        // PLAYER_TYPE_VLC when nothing has been saved.
        const val PLAYER_TYPE_VLC = "VLC"
        const val PLAYER_TYPE_EXO = "ExoPlayer"
        const val PLAYER_TYPE_MEDIA3 = "Media3"
    }

    // Language
    var language: String
        get() = prefs.getString(KEY_LANGUAGE, "en") ?: "en"
        set(langCode) = prefs.edit().putString(KEY_LANGUAGE, langCode).apply()

    // Player
    var preferredPlayer: String
        get() = prefs.getString(KEY_PLAYER_TYPE, PLAYER_TYPE_VLC) ?: PLAYER_TYPE_VLC
        set(playerType) = prefs.edit().putString(KEY_PLAYER_TYPE, playerType).apply()

    var preferredVodPlayer: String
        get() = prefs.getString(KEY_VOD_PLAYER_TYPE, PLAYER_TYPE_VLC) ?: PLAYER_TYPE_VLC
        set(playerType) = prefs.edit().putString(KEY_VOD_PLAYER_TYPE, playerType).apply()

    // Performance
    val isLowPerformanceMode: Boolean
        get() = prefs.getBoolean(KEY_PERFORMANCE_MODE, false)

    fun setPerformanceMode(isLow: Boolean) {
        prefs.edit().putBoolean(KEY_PERFORMANCE_MODE, isLow).apply()
    }

    fun ensurePerformanceModeConfigured() {
        if (prefs.getBoolean(KEY_PERFORMANCE_MODE_SET, false)) {
            return
        }

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // A missing ActivityManager counts as not low-RAM, so the mode then starts as false.
        val isLowRamDevice = activityManager?.isLowRamDevice == true

        // The mode and the marker go into one editor and one apply, so the marker is never saved
        // without the mode value.
        prefs.edit()
            .putBoolean(KEY_PERFORMANCE_MODE, isLowRamDevice)
            .putBoolean(KEY_PERFORMANCE_MODE_SET, true)
            .apply()
    }
}
