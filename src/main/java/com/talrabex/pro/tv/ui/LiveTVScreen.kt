package com.talrabex.pro.tv.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.tv.material3.Text
import com.talrabex.pro.tv.LiveTVViewModel
import com.talrabex.pro.tv.data.LiveChannel

@Composable
fun LiveTVScreen(onBackClick: () -> Unit, viewModel: LiveTVViewModel) {
    Text("LiveTVScreen")
}

// Live TV screen state, read and written through these by its parts.
internal fun getShowContrastBar(state: MutableState<Boolean>) = state.value
internal fun setShowContrastBar(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun getSidebarVisible(state: MutableState<Boolean>) = state.value
internal fun setSidebarVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setShowOverlay(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setPlaybackMode(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun setFocusedChannel(state: MutableState<LiveChannel?>, channel: LiveChannel) { state.value = channel }
internal fun getSelectedChannel(state: State<LiveChannel?>) = state.value
