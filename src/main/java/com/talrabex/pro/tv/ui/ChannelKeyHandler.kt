/*
 * Turns remote-control key presses into live-TV actions and returns true only for the keys it acts
 * on. It reads and writes three shared Compose states (sidebar, contrast bar and overlay
 * visibility) and calls the view model to change channel or contrast. While the contrast bar is
 * open, up and down adjust contrast instead of switching channels. While the sidebar is visible,
 * only up/down with the contrast bar open and left with the contrast bar open are consumed.
 */
package com.talrabex.pro.tv.ui

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import com.talrabex.pro.tv.LiveTVViewModel

internal class ChannelKeyHandler(
    private val liveTVViewModel: LiveTVViewModel,
    private val isSidebarVisible: MutableState<Boolean>,
    private val showContrastBar: MutableState<Boolean>,
    private val showOverlay: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only key-down is handled, so each press acts once and key-up events fall through with
        // false.
        if (event.nativeKeyEvent.action == NativeKeyEvent.ACTION_DOWN) {
            when (event.nativeKeyEvent.keyCode) {
                NativeKeyEvent.KEYCODE_DPAD_UP, NativeKeyEvent.KEYCODE_CHANNEL_UP -> {
                    // Up passes -0.05 to adjustContrast while the bar is open. Otherwise it moves
                    // to the next channel, but only with the sidebar hidden.
                    if (showContrastBar.value) {
                        liveTVViewModel.adjustContrast(-0.05f)
                        return true
                    } else if (!isSidebarVisible.value) {
                        liveTVViewModel.nextChannel()
                        // The overlay is raised after every channel change, so the new channel is
                        // shown.
                        showOverlay.value = true
                        return true
                    }
                }

                // Mirrors the up branch: +0.05 to contrast, or the previous channel.
                NativeKeyEvent.KEYCODE_DPAD_DOWN, NativeKeyEvent.KEYCODE_CHANNEL_DOWN -> {
                    if (showContrastBar.value) {
                        liveTVViewModel.adjustContrast(0.05f)
                        return true
                    } else if (!isSidebarVisible.value) {
                        liveTVViewModel.previousChannel()
                        showOverlay.value = true
                        return true
                    }
                }

                NativeKeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (!isSidebarVisible.value) {
                        // Right toggles the contrast bar, and opening it hides the overlay so the
                        // two never show together.
                        showContrastBar.value = !showContrastBar.value
                        if (showContrastBar.value) {
                            showOverlay.value = false
                        }
                        return true
                    }
                }

                NativeKeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Left closes an open contrast bar first. Only a later left, with the bar
                    // closed, opens the sidebar.
                    if (showContrastBar.value) {
                        showContrastBar.value = false
                        return true
                    }
                    if (!isSidebarVisible.value) {
                        isSidebarVisible.value = true
                        return true
                    }
                }

                NativeKeyEvent.KEYCODE_DPAD_CENTER, NativeKeyEvent.KEYCODE_ENTER -> {
                    // With the sidebar already visible, center and enter return false and are left
                    // unconsumed.
                    if (!isSidebarVisible.value) {
                        isSidebarVisible.value = true
                        return true
                    }
                }
            }
        }
        return false
    }
}
