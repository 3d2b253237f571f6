package com.talrabex.pro.tv.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import com.talrabex.pro.tv.data.Season
import com.talrabex.pro.tv.data.Series

/** Cards d'episodis. */
internal class EpisodeRowContent(
    private val season: Season,
    private val onEpisodeClick: (Series, Int, Int) -> Unit,
    private val series: Series,
    private val seasonIndex: Int,
    private val firstEpisodeFocusRequester: FocusRequester
) : (LazyListScope) -> Unit {
    /**
     * Only the first card of season 0 gets the focus requester. Clicks report the episode's
     * position in this season, not its id.
     */
    override fun invoke(lazyRow: LazyListScope) {
        // Episode ids must be unique within a season, because Compose rejects duplicate keys.
        lazyRow.itemsIndexed(season.episodes, key = { _, episode -> episode.id }) { index, episode ->
            EpisodeCard(
                episode = episode,
                onClick = { onEpisodeClick(series, seasonIndex, index) },
                modifier = if (seasonIndex == 0 && index == 0) Modifier.focusRequester(firstEpisodeFocusRequester) else Modifier
            )
        }
    }
}
