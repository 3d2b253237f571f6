/*
 * Shows one series' detail, read from ContentViewModel: poster, title, genre and plot above a list
 * of season rows. Entering with a seriesId starts loadSeriesDetail, and leaving the screen or
 * changing the id calls clearSeriesDetail. Until the detail arrives, the screen shows a spinner or
 * the error message. After that, a LazyColumn holds a header item and one item per season, each
 * built by SeasonEpisodeRow with the play callback.
 */
package com.talrabex.pro.tv.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.talrabex.pro.tv.ContentViewModel
import com.talrabex.pro.tv.data.Series
import com.talrabex.pro.tv.ui.theme.accentColor
import com.talrabex.pro.tv.ui.theme.darkBackground
import com.talrabex.pro.tv.ui.theme.errorColor
import kotlinx.coroutines.delay

/**
 * Loads the series with its seasons and shows one SeasonEpisodeRow per season. The first episode
 * of the first season takes focus; an episode plays from its season and episode index.
 */
@Composable
fun SeriesDetailScreen(
    seriesId: String,
    onPlayClick: (Series, Int, Int) -> Unit,
    onBackClick: () -> Unit,
    model: ContentViewModel = viewModel()
) {
    val detail by model.selectedSeriesDetail.collectAsState()
    val isLoading by model.isLoading.collectAsState()
    val errorMessage by model.errorMessage.collectAsState()
    val typography = MaterialTheme.typography
    val firstEpisodeFocusRequester = remember { FocusRequester() }

    BackHandler(onBack = onBackClick)
    // Both effects are keyed on seriesId. A new id starts a new load, and disposal, whether on
    // leaving or on an id change, clears the stored detail.
    LaunchedEffect(seriesId) { model.loadSeriesDetail(seriesId) }
    DisposableEffect(seriesId) { onDispose { model.clearSeriesDetail() } }
    // Keyed on detail, this runs again for each new detail object. The safe-call chain also covers
    // a null detail, no seasons and an empty first season; in those cases no card would hold the
    // requester, so the request is skipped.
    LaunchedEffect(detail) {
        // The rows compose with the detail; the delay lets the first card attach its requester.
        if (detail?.seasons?.firstOrNull()?.episodes?.isNotEmpty() == true) {
            delay(100)
            firstEpisodeFocusRequester.requestFocus()
        }
    }

    Box(Modifier.fillMaxSize().background(darkBackground)) {
        val series = detail
        if (series == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The spinner shows while loading and also whenever there is no error yet, so the
                // time before loading starts shows a spinner, not a blank screen. The error text
                // appears only when loading is off and a message is set.
                if (isLoading || errorMessage == null) CircularProgressIndicator(color = accentColor)
                else Text(text = "Error: $errorMessage", color = errorColor, style = typography.titleMedium)
            }
            // return@Box leaves only the Box's content lambda, so nothing below composes until
            // detail is non-null.
            return@Box
        }
        // seasonRow is built once per composition and then called with the item scope and a season
        // index for each lazy item.
        val seasonRow = SeasonEpisodeRow(series.seasons, onPlayClick, series, typography, firstEpisodeFocusRequester)
        LazyColumn(
            contentPadding = PaddingValues(48.dp),
            verticalArrangement = Arrangement.spacedBy(32.dp)
        ) {
            item {
                Row {
                    // The dark background fills the 160 by 240 dp frame wherever no image is
                    // drawn, for example while the poster loads.
                    AsyncImage(
                        model = series.posterUrl,
                        contentDescription = series.title,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.size(160.dp, 240.dp).clip(RoundedCornerShape(12.dp)).background(Color(0xFF1A1A1A))
                    )
                    Spacer(Modifier.width(32.dp))
                    Column {
                        Text(series.title, color = Color.White, fontWeight = FontWeight.Black, style = typography.headlineLarge)
                        Text(series.genre, color = accentColor, fontWeight = FontWeight.Bold, style = typography.labelLarge)
                        Spacer(Modifier.height(16.dp))
                        // Five lines with an ellipsis keep a long plot from pushing the season
                        // rows far down the list.
                        Text(
                            series.description,
                            color = Color.White.copy(alpha = 0.7f),
                            style = typography.bodyLarge,
                            maxLines = 5,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.padding(end = 48.dp)
                        )
                    }
                }
            }
            // There is one lazy item per season index; with no seasons, only the header item
            // shows.
            items(series.seasons.size) { i -> seasonRow(this, i) }
        }
    }
}
