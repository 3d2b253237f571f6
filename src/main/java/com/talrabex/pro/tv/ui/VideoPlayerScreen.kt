package com.talrabex.pro.tv.ui

import androidx.compose.runtime.Composable
import androidx.tv.material3.Text
import com.talrabex.pro.tv.data.Movie
import com.talrabex.pro.tv.data.Series

@Composable
fun VideoPlayerScreen(
    movie: Movie?,
    series: Series?,
    initialSeasonIndex: Int,
    initialEpisodeIndex: Int,
    onBackClick: () -> Unit
) {
    Text("VideoPlayerScreen")
}
