/*
 * Renders one row of a lazy channel list by index and wires a LiveChannelItem to shared Compose
 * state. Clicking a row selects the channel in the view model, enters playback mode, hides the
 * sidebar and shows the overlay. Focusing a row records it as the focused channel. A row counts as
 * selected when its id matches the selected channel's id, even if the instances differ.
 */
package com.talrabex.pro.tv.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import com.talrabex.pro.tv.LiveTVViewModel
import com.talrabex.pro.tv.data.LiveChannel

class IndexedItemContent(
    private val items: List<Any?>,
    private val liveTVViewModel: LiveTVViewModel,
    private val channelListFocusRequester: FocusRequester,
    private val selectedChannel: State<LiveChannel?>,
    private val isPlaybackMode: MutableState<Boolean>,
    private val isSidebarVisible: MutableState<Boolean>,
    private val showOverlay: MutableState<Boolean>,
    private val focusedChannel: MutableState<LiveChannel?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry in items must be a LiveChannel. Any other value, including null, makes this
        // cast throw.
        val channel = items[index] as LiveChannel
        LiveChannelItem(
            channel = channel,
            isSelected = selectedChannel.value?.id == channel.id,
            onClick = {
                liveTVViewModel.selectChannel(channel)
                isPlaybackMode.value = true
                isSidebarVisible.value = false
                showOverlay.value = true
            },
            onFocus = { focusedChannel.value = channel },
            // The selected channel, or the first one when nothing is selected, takes the list focus
            modifier = if (selectedChannel.value?.id == channel.id || (selectedChannel.value == null && index == 0)
            ) Modifier.focusRequester(
                channelListFocusRequester
            ) else Modifier,
            index = index,
        )
    }
}
