package com.talrabex.pro.tv.ui

import androidx.compose.foundation.focusable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.tv.material3.Text
import com.talrabex.pro.tv.data.Movie
import com.talrabex.pro.tv.data.Series

@Composable
fun HomeScreen(
    onMovieClick: (Movie) -> Unit,
    onSeriesClick: (Series) -> Unit,
    onSeeAllMovies: () -> Unit,
    onSeeAllSeries: () -> Unit,
    homeFocusRequester: FocusRequester
) {
    Text("HomeScreen", Modifier.focusRequester(homeFocusRequester).focusable())
}
