/*
 * Shows a browsable series catalogue for TV: a header, a row of category chips and a seven-column
 * poster grid, all driven by state flows read from ContentViewModel. Moving focus onto a chip, or
 * clicking it, calls selectSeriesCategory, so the grid follows the remote's cursor along the row
 * without a press. The spinner and the error text replace the grid only while the series list is
 * empty. The back key is always taken here and passed to onBackClick.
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CollectionsBookmark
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
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.talrabex.pro.tv.ContentViewModel
import com.talrabex.pro.tv.data.Series
import com.talrabex.pro.tv.ui.theme.accentColor
import com.talrabex.pro.tv.ui.theme.darkBackground
import com.talrabex.pro.tv.ui.theme.errorColor
import com.talrabex.pro.tv.util.LocalStrings

/**
 * Gets its ContentViewModel from viewModel() unless one is passed in. onSeriesClick receives the
 * Series of the poster that was activated.
 */
@Composable
fun SeriesScreen(
    onSeriesClick: (Series) -> Unit,
    onBackClick: () -> Unit,
    contentViewModel: ContentViewModel = viewModel()
) {
    val strings = LocalStrings.current
    // Each collectAsState subscription recomposes the screen whenever that flow emits, so a
    // category change in the view model redraws the header, the chips and the grid together.
    val series by contentViewModel.series.collectAsState()
    val seriesCategories by contentViewModel.seriesCategories.collectAsState()
    val selectedCategory by contentViewModel.selectedSeriesCategory.collectAsState()
    val errorMessage by contentViewModel.errorMessage.collectAsState()
    val isLoading by contentViewModel.isLoading.collectAsState()

    val typography = MaterialTheme.typography

    // The cutoff is 600dp of screen width. A 540dp-wide screen gets 16dp side and 24dp top
    // padding, while a 960dp TV gets 56dp for both.
    val isCompact = LocalConfiguration.current.screenWidthDp < 600
    val horizontalPadding = if (isCompact) 16.dp else 56.dp
    val verticalPadding = if (isCompact) 24.dp else 56.dp

    // When this local reports low performance, the radial gradient layer below is skipped and only
    // the flat background is drawn.
    val isLowPerformance = LocalIsLowPerformance.current
    val focusRequester = remember { FocusRequester() }

    // Enabled with a constant true, so while this screen is composed a back press always goes to
    // onBackClick and never to an outer handler.
    BackHandler(true) { onBackClick() }
    // Runs once the categories, and with them the "All" chip, are there, putting focus on that chip
    // so the remote starts in the category row.
    LaunchedEffect(seriesCategories.isNotEmpty()) { if (seriesCategories.isNotEmpty()) focusRequester.requestFocus() }

    Box(modifier = Modifier.fillMaxSize().background(darkBackground)) {
        if (!isLowPerformance) {
            // The gradient is centred on the top-left corner and spreads over a 1200px radius. It
            // fades from the accent colour at 5% alpha to transparent and sits under the Column.
            Box(modifier = Modifier.fillMaxSize().background(brush = Brush.radialGradient(colors = listOf(accentColor.copy(alpha = 0.05f), Color.Transparent), center = Offset.Zero, radius = 1200f)))
        }

        Column(modifier = Modifier.fillMaxSize()) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = horizontalPadding, top = verticalPadding, end = horizontalPadding, bottom = 24.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Box(modifier = Modifier.size(48.dp).background(accentColor.copy(alpha = 0.1f), CircleShape), contentAlignment = Alignment.Center) {
                    Icon(imageVector = Icons.Rounded.CollectionsBookmark, contentDescription = null, modifier = Modifier.size(24.dp), tint = accentColor)
                }
                
                Spacer(Modifier.width(20.dp))
                
                Column {
                    Text(
                        text = strings.series.uppercase(), 
                        color = Color.White,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 2.sp,
                        style = typography.headlineMedium
                    )
                    // A null selection stands for "All", so the accent subtitle appears only when
                    // a specific category is chosen.
                    selectedCategory?.let {
                        Text(
                            text = it.categoryName.uppercase(), 
                            color = accentColor,
                            fontWeight = FontWeight.Black,
                            style = typography.labelLarge
                        )
                    }
                }
            }

            // The row, and with it the chip that carries focusRequester, exists only when there
            // are categories. This matches the guard in the LaunchedEffect, which requests focus
            // only once the requester is attached.
            if (seriesCategories.isNotEmpty()) {
                LazyRow(modifier = Modifier.fillMaxWidth().padding(bottom = 32.dp), contentPadding = PaddingValues(horizontal = horizontalPadding), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                        item {
                        // Both focus and click select null, so this chip clears the filter as soon
                        // as the cursor lands on it.
                        CategoryChip(
                            text = "All ${strings.series}",
                            isSelected = selectedCategory == null,
                            onClick = { contentViewModel.selectSeriesCategory(null) },
                            modifier = Modifier
                                .focusRequester(focusRequester)
                                .onFocusChanged { if (it.isFocused) contentViewModel.selectSeriesCategory(null) }
                        )
                        }
                        // categoryId is used as the lazy key, so ids must be unique within
                        // seriesCategories. Stable keys keep each chip's focus and state when the
                        // list updates.
                        items(
                            items = seriesCategories,
                            key = { it.categoryId }
                        ) { cat ->
                        CategoryChip(
                            text = cat.categoryName,
                            isSelected = selectedCategory == cat,
                            onClick = { contentViewModel.selectSeriesCategory(cat) },
                            modifier = Modifier.onFocusChanged { if (it.isFocused) contentViewModel.selectSeriesCategory(cat) },
                            iconUrl = cat.bestIcon
                        )
                        }
                }
            }

            // Content Section
            if (isLoading && series.isEmpty()) {
                // The spinner shows only while loading with no series yet. During a reload with
                // series already present, the old grid stays on screen.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = accentColor)
                }
            } else if (errorMessage != null && series.isEmpty()) {
                // The error text appears only when no series are loaded. An error arriving while
                // the grid has items leaves the grid showing and the message hidden.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(text = "Error: $errorMessage", color = errorColor, style = typography.titleMedium)
                }
            } else {
                // The grid always has seven columns, whatever isCompact says. On a 960dp screen
                // with 56dp side padding each cell is (960 − 112 − 6×12) / 7 ≈ 110.9dp wide.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(7),
                    contentPadding = PaddingValues(start = horizontalPadding, end = horizontalPadding, bottom = 48.dp, top = 0.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Series ids serve as unique lazy keys. The single contentType lets every cell
                    // reuse the same composition slots while scrolling.
                    items(series, key = { it.id }, contentType = { "series" }) { s ->
                        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            // Each card is centred in a full-width cell, and its click lambda
                            // forwards this item's Series to onSeriesClick.
                            SeriesPosterCard(s, { onSeriesClick(s) }, Modifier)
                        }
                    }
                }
            }
        }
    }
}
