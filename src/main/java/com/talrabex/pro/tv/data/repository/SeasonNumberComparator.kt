/*
 * Orders seasons ascending by season number; compareValues puts a null number before others.
 */
package com.talrabex.pro.tv.data.repository

import com.talrabex.pro.tv.data.Season

import kotlin.comparisons.compareValues

private class SeasonNumberComparator : Comparator<Season> {
    override fun compare(a: Season, b: Season): Int = compareValues(a.seasonNumber, b.seasonNumber)
}
