/*
 * Resolves one stream URL from the movie or the chosen episode and hands it to VideoSurface with
 * the saved movies and series engine. Three pieces of state drive the screen: playing hides the
 * spinner and adds a movie to last seen, failed swaps the surface for a panel with retry and back
 * buttons, and retry is passed to VideoSurface so each press gives its player a new key. While the
 * screen is composed, the window is asked to keep the screen on.
 */
package com.talrabex.pro.tv.ui

import android.app.Activity
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.OutlinedButton
import androidx.tv.material3.Text
import com.talrabex.pro.tv.ContentViewModel
import com.talrabex.pro.tv.data.Movie
import com.talrabex.pro.tv.data.Series
import com.talrabex.pro.tv.ui.theme.accentColor
import com.talrabex.pro.tv.util.LocalStrings
import kotlinx.coroutines.delay

/**
 * Plays the movie, or the episode at (initialSeasonIndex, initialEpisodeIndex) of series, full
 * screen with the movies and series engine from Settings, keeping the screen on. A played movie
 * joins the last-seen list.
 */
@Composable
fun VideoPlayerScreen(
    movie: Movie?,
    series: Series?,
    initialSeasonIndex: Int,
    initialEpisodeIndex: Int,
    onBackClick: () -> Unit,
    model: ContentViewModel = viewModel()
) {
    val strings = LocalStrings.current
    val settings = LocalSettingsManager.current
    val window = (LocalContext.current as? Activity)?.window
    // The movie comes first; when movie is null, the episode at the two indices is used. getOrNull
    // turns an out-of-range index into null instead of throwing, so season index 3 of a two-season
    // series falls through to the empty default.
    val url = movie?.videoUrl
        ?: series?.seasons?.getOrNull(initialSeasonIndex)?.episodes?.getOrNull(initialEpisodeIndex)?.videoUrl
        ?: ""
    // Becomes true at the first onPlaying report, and nothing here sets it back to false.
    var playing by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    // Counts retry presses; only its change matters, as a key of VideoSurface's player effect.
    var retry by remember { mutableIntStateOf(0) }
    val retryFocus = remember { FocusRequester() }

    BackHandler(onBack = onBackClick)
    // Keyed on Unit, so the flag is added once on entry; the disposal result comes from
    // ClearFlagsOnDispose.
    DisposableEffect(Unit) {
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ClearFlagsOnDispose(window)
    }
    // Runs again on each change of playing, so the movie is added on the switch to true; episodes
    // of a series are never added here.
    LaunchedEffect(playing) { if (playing && movie != null) model.addToLastSeen(movie) }
    LaunchedEffect(failed) {
        // The delay lets the retry button attach its requester.
        if (failed) { delay(100); retryFocus.requestFocus() }
    }

    Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
        if (failed) {
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(24.dp)) {
                Text(strings.cantPlayVideo, color = Color.White, fontWeight = FontWeight.Black, style = MaterialTheme.typography.headlineMedium)
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    // Clearing failed brings VideoSurface back into composition, and the
                    // incremented retry gives its effect a new key, so a new player is built for
                    // the same url.
                    Button(
                        onClick = { failed = false; retry++ },
                        modifier = Modifier.focusRequester(retryFocus),
                        shape = ButtonDefaults.shape(RoundedCornerShape(8.dp)),
                        colors = ButtonDefaults.colors(containerColor = accentColor, contentColor = Color.White)
                    ) { Text(strings.retryLoading, fontWeight = FontWeight.Bold) }
                    OutlinedButton(onClick = onBackClick, shape = ButtonDefaults.shape(RoundedCornerShape(8.dp))) {
                        Text(strings.back, fontWeight = FontWeight.Bold)
                    }
                }
            }
        } else {
            // contrast is left at its default of 1, so VideoSurface draws no veil over the
            // picture.
            VideoSurface(
                url = url,
                engine = settings.preferredVodPlayer,
                onPlaying = { playing = true },
                onError = { failed = true },
                modifier = Modifier.fillMaxSize(),
                retry = retry
            )
            if (!playing) CircularProgressIndicator(color = accentColor)
        }
    }
}
