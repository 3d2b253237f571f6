/*
 * Orders episodes ascending by episode number; compareValues puts a null number before others.
 */
package com.talrabex.pro.tv.data.repository

import com.talrabex.pro.tv.data.Episode

import kotlin.comparisons.compareValues

private class EpisodeNumberComparator : Comparator<Episode> {
    override fun compare(a: Episode, b: Episode): Int = compareValues(a.episodeNumber, b.episodeNumber)
}
