/*
 * Selects one live channel when invoked as a plain () -> Unit callback. It records the channel as
 * focused and passes it to the view model, then switches to playback with the sidebar hidden and
 * the overlay shown.
 */
package com.talrabex.pro.tv.ui

import androidx.compose.runtime.MutableState
import com.talrabex.pro.tv.LiveTVViewModel
import com.talrabex.pro.tv.data.LiveChannel

internal class ChannelSelectAction(
    private val channel: LiveChannel,
    private val liveTVViewModel: LiveTVViewModel,
    private val focusedChannel: MutableState<LiveChannel?>,
    private val isPlaybackMode: MutableState<Boolean>,
    private val isSidebarVisible: MutableState<Boolean>,
    private val showOverlay: MutableState<Boolean>,
) : Function0<Unit> {

    override fun invoke() {
        focusedChannel.value = channel
        liveTVViewModel.selectChannel(channel)
        isPlaybackMode.value = true
        isSidebarVisible.value = false
        showOverlay.value = true
    }

}
