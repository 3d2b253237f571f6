/*
 * Renders one channel row of a lazy list: it looks up the channel by index, marks the row selected
 * when its id matches the selected channel's id, and gives the row click and focus callbacks that
 * carry the shared state holders. Click actions get the view model plus the focused, playback,
 * sidebar and overlay states, while focus actions get only the focused-channel state. At most one
 * row, chosen from the selection, carries the list's focus requester.
 */
package com.talrabex.pro.tv.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.talrabex.pro.tv.LiveTVViewModel
import com.talrabex.pro.tv.data.LiveChannel

internal class ChannelItemContent(
    private val items: List<LiveChannel>,
    private val liveTVViewModel: LiveTVViewModel,
    private val channelListFocusRequester: FocusRequester,
    private val selectedChannel: State<LiveChannel?>,
    private val focusedChannel: MutableState<LiveChannel?>,
    private val isPlaybackMode: MutableState<Boolean>,
    private val isSidebarVisible: MutableState<Boolean>,
    private val showOverlay: MutableState<Boolean>
) {

    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items.
        val channel = items[index]
        // Selection is matched by id, not by instance, so with no selection no row is selected.
        val isSelected = selectedChannel.value?.id == channel.id
        
        // Example: with no selection, index 0 gets the requester. With a selected id of 5, only
        // the row whose channel has id 5 gets it. If that id is in no row, no row gets it.
        LiveChannelItem(
            channel = channel,
            isSelected = isSelected,
            onClick = remember(channel, liveTVViewModel) {
                ChannelSelectAction(
                    channel,
                    liveTVViewModel,
                    focusedChannel,
                    isPlaybackMode,
                    isSidebarVisible,
                    showOverlay
                )
            },
            onFocus = remember(channel) {
                FocusChannelAction(
                    channel,
                    focusedChannel
                )
            },
            // The focus requester goes to the selected channel, or to the first one when none is selected.
            modifier = if (selectedChannel.value?.id != channel.id && (selectedChannel.value != null || index != 0)) Modifier
            else Modifier.focusRequester(channelListFocusRequester),
            index = index
        )
    }
}
