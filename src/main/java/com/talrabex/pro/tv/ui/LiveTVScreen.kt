/*
 * Drives the live TV screen from LiveTVViewModel flows plus screen-local state: isPlaybackMode
 * chooses between the lists and full-screen video, and isSidebarVisible lets the lists draw over a
 * playing channel. While playing, the player, a focusable key layer, the overlay and the contrast
 * bar stack in one Box, and the lists are composed on top while the sidebar is visible. Focus
 * moves through FocusRequesters after short delays, since each target must be composed before it
 * can take a request. The window's keep-screen-on flag follows the playing state.
 */
package com.talrabex.pro.tv.ui

import android.app.Activity
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.talrabex.pro.tv.LiveTVViewModel
import com.talrabex.pro.tv.data.LiveChannel
import com.talrabex.pro.tv.ui.theme.accentColor
import com.talrabex.pro.tv.ui.theme.darkBackground
import com.talrabex.pro.tv.util.LocalStrings
import kotlinx.coroutines.delay

/**
 * Categories beside the channels of the selected one; a channel plays full screen with the live
 * engine from Settings, with an overlay (logo, name, EPG title) and the contrast bar. While
 * playing, ChannelKeyHandler reads the keys; left or center show the lists again, Back leaves
 * playback, and Back from the lists calls onBackClick.
 */
@Composable
fun LiveTVScreen(onBackClick: () -> Unit, viewModel: LiveTVViewModel) {
    val strings = LocalStrings.current
    val typography = MaterialTheme.typography
    val context = LocalContext.current
    val settings = LocalSettingsManager.current
    val isLowPerf = LocalIsLowPerformance.current
    val categories = viewModel.categories.collectAsState()
    val selectedCategory = viewModel.selectedCategory.collectAsState()
    val channels = viewModel.channels.collectAsState()
    val selectedChannel = viewModel.selectedChannel.collectAsState()
    val currentEpg = viewModel.currentEpg.collectAsState()
    val contrast = viewModel.contrast.collectAsState()

    // These four flags live only in this composition. They are passed as MutableState to
    // ChannelKeyHandler and ChannelItemContent, so those helpers can switch the screen's modes.
    val isPlaybackMode = remember { mutableStateOf(false) }
    val isSidebarVisible = remember { mutableStateOf(true) }
    val showOverlay = remember { mutableStateOf(false) }
    val showContrastBar = remember { mutableStateOf(false) }
    val focusedChannel = remember { mutableStateOf<LiveChannel?>(null) }
    val categoryListState = rememberLazyListState()
    val categoryListFocusRequester = remember { FocusRequester() }
    val channelListFocusRequester = remember { FocusRequester() }
    val playbackFocusRequester = remember { FocusRequester() }
    // playing is true only in playback mode with a selected channel; it keys the keep-screen-on
    // effect and gates the video branch.
    val playing = isPlaybackMode.value && selectedChannel.value != null

    // Back works in two steps. During playback it returns to the lists and hides the contrast bar
    // but leaves selectedChannel set, so the lists can focus that channel again. Only from the
    // lists does it call onBackClick.
    BackHandler {
        if (isPlaybackMode.value) {
            isPlaybackMode.value = false
            showContrastBar.value = false
            isSidebarVisible.value = true
        } else {
            onBackClick()
        }
    }
    // The screen stays on while a channel plays.
    val window = (context as? Activity)?.window
    // Keyed on playing, the effect restarts each time playback starts or stops. The flag is added
    // only while playing, and ClearFlagsOnDispose supplies the dispose result that runs when the
    // key changes or the screen leaves.
    DisposableEffect(playing) {
        if (playing) window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ClearFlagsOnDispose(window)
    }
    // The timer restarts whenever showOverlay or the selected channel changes, so showing the
    // overlay or switching channel gives it a full 5000 ms. If it fires while the overlay is
    // already hidden, setting false again changes nothing.
    LaunchedEffect(showOverlay.value, selectedChannel.value) {
        delay(5000)
        showOverlay.value = false
    }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        val channel = selectedChannel.value
        if (playing && channel != null) {
            // onPlaying and onError do nothing here, so player events change no screen state.
            // contrast.value is read on each recomposition, so a new contrast value recomposes the
            // surface with it.
            VideoSurface(channel.streamUrl, settings.preferredPlayer, onPlaying = {}, onError = {}, Modifier.fillMaxSize(), contrast.value)
            // This empty Box fills the video and is drawn above it. It is the key layer that
            // playbackFocusRequester targets, and it needs focusable() before it can hold focus
            // and receive key events.
            Box(
                Modifier.fillMaxSize()
                    .focusRequester(playbackFocusRequester)
                    .onKeyEvent(ChannelKeyHandler(viewModel, isSidebarVisible, showContrastBar, showOverlay))
                    .focusable()
            )
            // LaunchedEffect(Unit) runs once each time this branch enters composition, so focus is
            // requested again every time the sidebar closes.
            if (!isSidebarVisible.value) {
                // The delay lets the player's key layer attach its requester.
                LaunchedEffect(Unit) { delay(100); playbackFocusRequester.requestFocus() }
            }
            // The overlay needs the sidebar hidden as well, so it never sits under the lists.
            if (showOverlay.value && !isSidebarVisible.value) {
                ChannelOverlay(channel, currentEpg, selectedChannel, Modifier.align(Alignment.BottomStart))
            }
            // The contrast bar does not check the sidebar. It stays up until showContrastBar
            // clears, which Back does when it leaves playback.
            if (showContrastBar.value) {
                Box(
                    Modifier.align(Alignment.CenterEnd).padding(32.dp).width(72.dp).height(360.dp)
                        .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(36.dp)),
                    contentAlignment = Alignment.Center
                ) { ContrastSliderContent(typography, contrast).invoke(this) }
            }
        }
        // The lists show outside playback, and also during playback while the sidebar is visible.
        // In that case they cover the left 760 dp (300 + 460) of the video.
        if (!isPlaybackMode.value || isSidebarVisible.value) {
            // The key changes only when the categories go from empty to filled. So the focus
            // request runs each time the lists enter composition and once more when categories
            // first arrive, not on every category update.
            LaunchedEffect(categories.value.isNotEmpty()) {
                // Back on the lists, focus goes to the channel that played, else to the first category.
                delay(100)
                if (selectedChannel.value != null && channels.value.isNotEmpty()) ChannelListFocusRequest(channelListFocusRequester)()
                else if (categories.value.isNotEmpty()) categoryListFocusRequester.requestFocus()
            }
            Row(Modifier.fillMaxHeight()) {
                Box(Modifier.width(300.dp).fillMaxHeight().background(Color(0xFF101012))) {
                    LiveTVScreenContent(
                        strings, typography, categoryListState, categories, selectedCategory, isLowPerf, context,
                        viewModel, categoryListFocusRequester, channelListFocusRequester
                    ).invoke(this)
                }
                Box(Modifier.width(460.dp).fillMaxHeight().background(darkBackground.copy(alpha = 0.95f))) {
                    // Until a category is selected, the right pane shows only a hint and no
                    // channel list is composed.
                    if (selectedCategory.value == null) {
                        Text(strings.selectCategory, color = Color.White.copy(alpha = 0.5f), modifier = Modifier.align(Alignment.Center))
                    } else {
                        val items = channels.value
                        val itemContent = ChannelItemContent(
                            items, viewModel, channelListFocusRequester, selectedChannel, focusedChannel,
                            isPlaybackMode, isSidebarVisible, showOverlay
                        )
                        LazyColumn(contentPadding = PaddingValues(vertical = 16.dp)) {
                            // Keys come from each channel's id and content types from
                            // ChannelContentType, both computed over the same items list. The
                            // LazyColumn requires ids to be unique within a category.
                            items(
                                count = items.size,
                                key = IndexedItemKey({ _, item -> (item as LiveChannel).id }, items)::invoke,
                                contentType = ChannelContentType(items)
                            ) { index -> itemContent.invoke(this, index) }
                        }
                    }
                }
            }
        }
    }
}

/** The channel's logo, name and current EPG title at the bottom of the picture. */
@Composable
private fun ChannelOverlay(channel: LiveChannel, currentEpg: State<String?>, selectedChannel: State<LiveChannel?>, modifier: Modifier) {
    // fillMaxWidth(0.6f) limits the panel to 60% of the width. The logo is drawn from
    // selectedChannel by ChannelLogoContent, while the name and EPG title come from channel and
    // currentEpg.
    val context = LocalContext.current
    Row(
        modifier.padding(48.dp).fillMaxWidth(0.6f)
            .background(Color.Black.copy(alpha = 0.75f), RoundedCornerShape(16.dp)).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.size(96.dp).background(Color.White.copy(alpha = 0.08f), RoundedCornerShape(12.dp))) {
            ChannelLogoContent(context, selectedChannel).invoke(this)
        }
        Spacer(Modifier.width(24.dp))
        Column {
            Text(LocalStrings.current.live, color = accentColor, fontWeight = FontWeight.Black, style = MaterialTheme.typography.labelLarge)
            Text(channel.name, color = Color.White, fontWeight = FontWeight.Black, style = MaterialTheme.typography.headlineSmall)
            // A missing EPG title is shown as empty text, so the overlay keeps its three-line
            // layout.
            Text(currentEpg.value ?: "", color = Color.White.copy(alpha = 0.7f), style = MaterialTheme.typography.bodyLarge)
        }
    }
}
