package com.talrabex.pro.tv.ui

import androidx.compose.runtime.Composable
import androidx.tv.material3.Text
import com.talrabex.pro.tv.data.Series

@Composable
fun SeriesDetailScreen(
    seriesId: String,
    onPlayClick: (Series, Int, Int) -> Unit,
    onBackClick: () -> Unit
) {
    Text("SeriesDetailScreen")
}
