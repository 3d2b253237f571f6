/*
 * Builds the Home screen: a search field above up to three horizontal poster rows, all fed by
 * ContentViewModel flows collected as Compose state. Typing goes to onSearchQueryChanged, and the
 * screen recomposes from filteredMovies and filteredSeries, so the filtering itself happens in the
 * view model. Card clicks and see-all buttons only call the callbacks passed in, so navigation
 * stays with the caller. HomeRow lays out each titled row and gets its cards as a LazyListScope
 * block.
 */
package com.talrabex.pro.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.talrabex.pro.tv.ContentViewModel
import com.talrabex.pro.tv.data.Movie
import com.talrabex.pro.tv.data.Series
import com.talrabex.pro.tv.ui.theme.accentColor
import com.talrabex.pro.tv.ui.theme.darkBackground
import com.talrabex.pro.tv.util.LocalStrings

/**
 * The search field filters both rows through the view model. homeFocusRequester sits on the movies'
 * "see all" button, which is always composed, so LunaTvApp can focus it as soon as Home shows.
 */
@Composable
fun HomeScreen(
    onMovieClick: (Movie) -> Unit,
    onSeriesClick: (Series) -> Unit,
    onSeeAllMovies: () -> Unit,
    onSeeAllSeries: () -> Unit,
    homeFocusRequester: FocusRequester,
    model: ContentViewModel = viewModel()
) {
    val strings = LocalStrings.current
    // Each collectAsState call recomposes the screen when its flow emits; query is read back into
    // the text field, so the field always shows the value the view model holds.
    val movies by model.filteredMovies.collectAsState()
    val series by model.filteredSeries.collectAsState()
    val lastSeen by model.lastSeen.collectAsState()
    val query by model.searchQuery.collectAsState()

    // The whole column scrolls vertically, so rows below the screen's bottom edge can still be
    // reached; spacedBy puts 24 dp between the search field and each row.
    Column(
        Modifier.fillMaxSize().background(darkBackground).verticalScroll(rememberScrollState()).padding(vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        // The field keeps no local text: value comes from the view model, and every keystroke goes
        // straight to onSearchQueryChanged.
        OutlinedTextField(
            value = query,
            onValueChange = model::onSearchQueryChanged,
            placeholder = { Text(strings.search, color = Color.White.copy(alpha = 0.4f)) },
            leadingIcon = { Icon(Icons.Rounded.Search, contentDescription = null, tint = accentColor) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                focusedBorderColor = accentColor,
                unfocusedBorderColor = Color.White.copy(alpha = 0.10f)
            ),
            modifier = Modifier.padding(horizontal = 48.dp).width(480.dp)
        )
        // Cards are keyed by id, so Compose keeps each card's state and focus when filtering
        // removes or reorders movies; LazyRow requires these keys to be unique within the row.
        HomeRow(strings.trendingMovies, strings.seeAll, onSeeAllMovies, Modifier.focusRequester(homeFocusRequester)) {
            items(movies, key = { it.id }) { MoviePosterCard(it, onClick = { onMovieClick(it) }) }
        }
        // No seeAllModifier is passed here, so this row's button gets the default Modifier and
        // cannot be focused by homeFocusRequester.
        HomeRow(strings.popularSeries, strings.seeAll, onSeeAllSeries) {
            items(series, key = { it.id }) { SeriesPosterCard(it, onClick = { onSeriesClick(it) }) }
        }
        // The last-seen row is composed only when the list has entries. It reuses MoviePosterCard
        // and onMovieClick, so lastSeen holds Movie items.
        if (lastSeen.isNotEmpty()) {
            // Passing null for seeAll hides the button, so the empty onSeeAll lambda is never
            // called.
            HomeRow(strings.lastSeen, null, {}) {
                items(lastSeen, key = { it.id }) { MoviePosterCard(it, onClick = { onMovieClick(it) }) }
            }
        }
    }
}

/**
 * A titled row of cards, with a "see all" button when seeAll is given.
 */
@Composable
private fun HomeRow(
    title: String,
    seeAll: String?,
    onSeeAll: () -> Unit,
    seeAllModifier: Modifier = Modifier,
    cards: LazyListScope.() -> Unit
) {
    // The title and the button share one row; the weighted Spacer takes all the leftover width and
    // pushes the button to the right edge.
    Column {
        Row(Modifier.fillMaxWidth().padding(horizontal = 48.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(title, color = Color.White, fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.weight(1f))
            // seeAllModifier is applied to the Button itself, so a focusRequester passed in by the
            // caller attaches to the button and not to the row.
            if (seeAll != null) {
                Button(
                    onClick = onSeeAll,
                    modifier = seeAllModifier,
                    scale = ButtonDefaults.scale(focusedScale = 1.05f),
                    shape = ButtonDefaults.shape(RoundedCornerShape(8.dp)),
                    colors = ButtonDefaults.colors(
                        containerColor = Color.White.copy(alpha = 0.08f),
                        contentColor = Color.White,
                        focusedContainerColor = Color.White,
                        focusedContentColor = Color.Black
                    )
                ) { Text(seeAll, fontWeight = FontWeight.Bold) }
            }
        }
        // The cards block runs as the LazyRow's content, so only cards near the visible area are
        // composed. The 48 dp side padding lines the first card up with the title above it.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 48.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            content = cards
        )
    }
}
