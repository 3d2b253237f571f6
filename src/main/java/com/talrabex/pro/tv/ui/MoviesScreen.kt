/*
 * Shows a TV movie browser with a header, a horizontal row of category chips and a seven-column
 * poster grid. State comes from ContentViewModel flows that are collected as Compose state, so
 * each emission recomposes the screen. Focusing or clicking a chip calls selectVodCategory, where
 * null means all movies, and the grid shows whatever list the model emits next. Back presses and
 * poster clicks go to the caller's callbacks.
 */
package com.talrabex.pro.tv.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.LocalMovies
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.talrabex.pro.tv.ContentViewModel
import com.talrabex.pro.tv.data.Movie
import com.talrabex.pro.tv.ui.theme.accentColor
import com.talrabex.pro.tv.util.LocalStrings

/**
 * The default model comes from viewModel(), so screens under the same ViewModelStoreOwner share
 * one ContentViewModel instance.
 */
@Composable
fun MoviesScreen(
    onMovieClick: (Movie) -> Unit,
    onBackClick: () -> Unit,
    model: ContentViewModel = viewModel()
) {
    val strings = LocalStrings.current
    val movies by model.movies.collectAsState()
    val categories by model.vodCategories.collectAsState()
    val selectedCategory by model.selectedVodCategory.collectAsState()
    val errorMessage by model.errorMessage.collectAsState()
    val isLoading by model.isLoading.collectAsState()
    
    // Theme-aware colors
    val colors = MaterialTheme.colorScheme
    val typography = MaterialTheme.typography
    
    val configuration = LocalConfiguration.current
    // A width under 600dp counts as small: at 480dp the padding is 16dp with a smaller headline,
    // and at 960dp it is 48dp.
    val isSmallScreen = configuration.screenWidthDp < 600
    val horizontalPadding = if (isSmallScreen) 16.dp else 48.dp

    val categoryFocusRequester = remember { FocusRequester() }

    // While this screen is composed, the system back press goes only to onBackClick.
    BackHandler(onBack = onBackClick)

    // Focus goes to the "All" chip once the categories, and with them the chip, are there; not on
    // every recomposition.
    LaunchedEffect(categories.isNotEmpty()) {
        // The effect also restarts when the key flips back to false, so the inner check avoids
        // requesting focus on a chip that is no longer composed.
        if (categories.isNotEmpty()) categoryFocusRequester.requestFocus()
    }

    Box(modifier = Modifier.fillMaxSize().background(colors.background), contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = horizontalPadding, top = horizontalPadding, end = horizontalPadding, bottom = 24.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Rounded.LocalMovies,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp).padding(end = 12.dp),
                    tint = accentColor
                )
                Text(
                    text = strings.movies,
                    style = if (isSmallScreen) typography.headlineSmall else typography.headlineLarge,
                    color = Color.White,
                    fontWeight = FontWeight.Black
                )
            }

            if (categories.isNotEmpty()) {
                LazyRow(
                    modifier = Modifier.fillMaxWidth().padding(bottom = if (isSmallScreen) 16.dp else 24.dp),
                    contentPadding = PaddingValues(horizontal = horizontalPadding),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    item {
                        // This chip holds the focus requester used above. Because selection
                        // follows focus, moving D-pad focus onto it selects null without a click,
                        // and it shows as selected whenever selectedCategory is null.
                        CategoryChip("All ${strings.movies}", selectedCategory == null, { model.selectVodCategory(null) }, Modifier.focusRequester(categoryFocusRequester).onFocusChanged { if (it.isFocused) model.selectVodCategory(null) })
                    }
                    // Chips are keyed by categoryId so they keep their identity and focus when the
                    // list changes. The ids must be unique, because LazyRow rejects duplicate
                    // keys.
                    items(categories.size, key = { categories[it].categoryId }) { index ->
                        val category = categories[index]
                        // Selection is found with ==, so it depends on how the category type
                        // defines equality. Focus alone selects the category, just as a click
                        // does.
                        CategoryChip(category.categoryName, selectedCategory == category, { model.selectVodCategory(category) }, Modifier.onFocusChanged { if (it.isFocused) model.selectVodCategory(category) }, iconUrl = category.bestIcon)
                    }
                }
            }

            // The spinner shows only while the list is empty. During a reload that already has
            // movies, the grid stays on screen.
            if (isLoading && movies.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = colors.secondary) }
            } else if (errorMessage != null && movies.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(text = "Error: $errorMessage", color = colors.error) }
            } else {
                // The grid always uses seven columns, so isSmallScreen changes only the padding
                // and type size, not the number of columns.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(7),
                    contentPadding = PaddingValues(start = horizontalPadding, end = horizontalPadding, bottom = 48.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Movies are keyed by id, which must be unique. The single contentType lets
                    // the grid reuse item compositions while scrolling.
                    items(movies.size, key = { movies[it].id }, contentType = { "movie" }) { index ->
                        val movie = movies[index]
                        // The full-width box centers the card inside its grid cell.
                        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            MoviePosterCard(movie, onClick = { onMovieClick(movie) }, modifier = Modifier)
                        }
                    }
                }
            }
        }
    }
}
