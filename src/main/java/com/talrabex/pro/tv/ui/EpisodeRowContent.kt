/*
 * Builds the horizontal list of episode cards for one season of a series. EpisodeRowContent is a
 * function object that a lazy row can run as its content. It emits one EpisodeCard per episode and
 * reports clicks as the series, the season index and the episode's position. Only the first
 * episode of season 0 is tied to the shared FocusRequester, so a caller can send focus to that
 * single card.
 */
package com.talrabex.pro.tv.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

import com.talrabex.pro.tv.data.Episode
import com.talrabex.pro.tv.data.Season
import com.talrabex.pro.tv.data.Series
import com.talrabex.pro.tv.ui.theme.accentColor

/** The episode cards of one season. */
internal class EpisodeRowContent(
    private val season: Season,
    private val onEpisodeClick: (Series, Int, Int) -> Unit,
    private val series: Series,
    private val seasonIndex: Int,
    private val firstEpisodeFocusRequester: FocusRequester
) : (LazyListScope) -> Unit {
    /**
     * Runs against the row's scope and adds one keyed item for each entry in season.episodes, in
     * list order.
     */
    override fun invoke(lazyRow: LazyListScope) {
        // Keying by episode.id keeps an item's state and focus with its episode when the list
        // changes, and ids must be unique within the row. The index is the position in this
        // season's list, so clicking the third card reports (series, seasonIndex, 2).
        lazyRow.itemsIndexed(season.episodes, key = { _, episode -> episode.id }) { index, episode ->
            EpisodeCard(
                episode = episode,
                onClick = { onEpisodeClick(series, seasonIndex, index) },
                modifier = if (seasonIndex == 0 && index == 0) Modifier.focusRequester(firstEpisodeFocusRequester) else Modifier
            )
        }
    }
}

/**
 * One episode: its number and title on a card that plays it when clicked.
 */
@Composable
fun EpisodeCard(
    episode: Episode,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The card is 220 by 124 dp and grows by 1.08 when focused, to about 238 by 134 dp. Focus
    // flips it to a white card with black content and an accent border.
    Surface(
        onClick = onClick,
        modifier = modifier.width(220.dp).height(124.dp),
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(12.dp)),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.08f),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = Color(0xFF1A1A1A),
            contentColor = Color.White,
            focusedContainerColor = Color.White,
            focusedContentColor = Color.Black
        ),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(BorderStroke(2.dp, accentColor), shape = RoundedCornerShape(12.dp))
        )
    ) {
        // SpaceBetween spreads the icon, number and title over the 92 dp left inside the 16 dp
        // padding.
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.SpaceBetween) {
            // A null description marks the icon as decoration, since the text below names the
            // episode.
            Icon(Icons.Rounded.PlayCircle, contentDescription = null, tint = accentColor, modifier = Modifier.size(28.dp))
            // An episodeNumber of 3 shows as "E3".
            Text("E${episode.episodeNumber}", fontWeight = FontWeight.Black, style = MaterialTheme.typography.labelLarge)
            // A title longer than two lines is cut off with an ellipsis.
            Text(episode.title, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
        }
    }
}
