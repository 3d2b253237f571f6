package com.talrabex.pro.tv.ui

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import com.talrabex.pro.tv.LiveTVViewModel

internal class ChannelKeyHandler(
    private val liveTVViewModel: LiveTVViewModel,
    private val isSidebarVisibleDelegate: MutableState<Boolean>,
    private val showContrastBarDelegate: MutableState<Boolean>,
    private val showOverlayDelegate: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(it: KeyEvent): Boolean {
        // Only key-down events are handled; any other action returns false and passes on.
        if (it.nativeKeyEvent.action == NativeKeyEvent.ACTION_DOWN) {
            when (it.nativeKeyEvent.keyCode) {
                NativeKeyEvent.KEYCODE_DPAD_UP, NativeKeyEvent.KEYCODE_CHANNEL_UP -> {
                    // While the contrast bar is shown, up lowers contrast by 0.05 instead of
                    // changing channel.
                    if (getShowContrastBar(showContrastBarDelegate)) {
                        liveTVViewModel.adjustContrast(-0.05f)
                        return true
                    } else if (!getSidebarVisible(isSidebarVisibleDelegate)) {
                        liveTVViewModel.nextChannel()
                        setShowOverlay(showOverlayDelegate, true)
                        return true
                    }
                }

                NativeKeyEvent.KEYCODE_DPAD_DOWN, NativeKeyEvent.KEYCODE_CHANNEL_DOWN -> {
                    // Down raises contrast by 0.05 while the bar is shown, opposite to up.
                    if (getShowContrastBar(showContrastBarDelegate)) {
                        liveTVViewModel.adjustContrast(0.05f)
                        return true
                    } else if (!getSidebarVisible(isSidebarVisibleDelegate)) {
                        liveTVViewModel.previousChannel()
                        setShowOverlay(showOverlayDelegate, true)
                        return true
                    }
                }

                NativeKeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (!getSidebarVisible(isSidebarVisibleDelegate)) {
                        // Right toggles the contrast bar. Opening it hides the overlay, and
                        // closing it leaves the overlay unchanged.
                        setShowContrastBar(
                            showContrastBarDelegate,
                            !getShowContrastBar(showContrastBarDelegate)
                        )
                        if (getShowContrastBar(showContrastBarDelegate)) {
                            setShowOverlay(showOverlayDelegate, false)
                        }
                        return true
                    }
                }

                NativeKeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Left closes an open contrast bar first, so a second press is needed to open
                    // the sidebar.
                    if (getShowContrastBar(showContrastBarDelegate)) {
                        setShowContrastBar(showContrastBarDelegate, false)
                        return true
                    }
                    if (!getSidebarVisible(isSidebarVisibleDelegate)) {
                        setSidebarVisible(isSidebarVisibleDelegate, true)
                        return true
                    }
                }

                NativeKeyEvent.KEYCODE_DPAD_CENTER, NativeKeyEvent.KEYCODE_ENTER -> {
                    if (!getSidebarVisible(isSidebarVisibleDelegate)) {
                        setSidebarVisible(isSidebarVisibleDelegate, true)
                        return true
                    }
                }
            }
        }
        // Keys not consumed above return false and propagate, including up, down and right while
        // the sidebar is open and the bar is not.
        return false
    }
}
