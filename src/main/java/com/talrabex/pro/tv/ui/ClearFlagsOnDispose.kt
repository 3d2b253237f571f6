/*
 * Clears the keep-screen-on window flag when a DisposableEffect leaves composition, and does
 * nothing when the window is null.
 */
package com.talrabex.pro.tv.ui

import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

internal class ClearFlagsOnDispose(
    private val window: Window?
) : DisposableEffectResult {

    override fun dispose() {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
