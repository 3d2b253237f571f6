/*
 * Renders one season of a series as a block inside a lazy list: a header with an accent bar and
 * the season number, followed by a horizontally scrolling row whose items EpisodeRowContent
 * supplies. SeasonEpisodeRow holds the season list, the series, the click callback, the typography
 * and a focus requester, and its invoke picks one season by index, so a caller calls it once per
 * position in items. The callback and the focus requester go through unchanged to
 * EpisodeRowContent, together with that index.
 */
package com.talrabex.pro.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import androidx.tv.material3.Typography

import com.talrabex.pro.tv.data.Season
import com.talrabex.pro.tv.data.Series
import com.talrabex.pro.tv.ui.theme.accentColor

class SeasonEpisodeRow(
    val items: List<Season>,
    val onEpisodeClick: (Series, Int, Int) -> Unit,
    val series: Series,
    val typography: Typography,
    val firstEpisodeFocusRequester: FocusRequester
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into items, or the list lookup throws IndexOutOfBoundsException.
        val season = items[i]
        Column {
            // Season header with accent bar
            Row(
                verticalAlignment = Alignment.CenterVertically,

            ) {
                // The corner radius of 2 dp is half the 4 dp width, so the bar's short ends come
                // out fully rounded.
                Box(
                    modifier = Modifier
                        .width(4.dp)
                        .height(24.dp)
                        .background(accentColor, RoundedCornerShape(2.dp))
                )
                Spacer(Modifier.width(12.dp))
                // The header prints the raw season number after a fixed upper-case word, so a
                // seasonNumber of 3 shows as SEASON 3.
                Text(
                    "SEASON ${season.seasonNumber}",
                    style = typography.titleLarge,
                    color = Color.White,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 1.sp
                )
            }

            Spacer(Modifier.height(24.dp))

            // Episodes of this season, scrolling horizontally
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                // Here this is the LazyRow's LazyListScope, so EpisodeRowContent adds its items
                // directly into this row, and i is passed on as the season's position in items.
                EpisodeRowContent(season, onEpisodeClick, series, i, firstEpisodeFocusRequester).invoke(this)
            }
        }
    }
}
