package com.talrabex.pro.tv

import androidx.compose.ui.input.key.KeyEvent

/**
 * Key handler for the side navigation bar.
 * Never consumes the event, so the default TV focus movement applies.
 */
internal fun handleSideNavKey(event: KeyEvent): Boolean {
    // Returning true for any key here would block the default TV focus move.
    return when (event.nativeKeyEvent.action) {
        android.view.KeyEvent.ACTION_DOWN -> when (event.nativeKeyEvent.keyCode) {
            else -> false
        }
        else -> false
    }
}
