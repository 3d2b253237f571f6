/*
 * Draws a movie's release year as a small bold white label for overlay on a poster; the BoxScope
 * receiver means it can only be called inside a Box.
 */
package com.talrabex.pro.tv.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import androidx.tv.material3.Typography

import com.talrabex.pro.tv.data.Movie

@Composable
private fun BoxScope.MoviePosterYear(movie: Movie, typography: Typography) {
    // The explicit color, fontSize and fontWeight override those fields of labelSmall, which
    // supplies the rest.
    Text(
        text = movie.year.toString(),
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
        color = Color.White,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        style = typography.labelSmall
    )
}
