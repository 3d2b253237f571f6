/*
 * Models every navigable destination as a sealed class: fixed pages are singleton objects, while
 * the detail and player screens are data classes carrying the series or movie they show, so a
 * `when` expression over Screen must handle every case.
 */
package com.talrabex.pro.tv

import com.talrabex.pro.tv.data.Movie
import com.talrabex.pro.tv.data.Series

sealed class Screen {
    object Auth : Screen()
    object Home : Screen()
    object Movies : Screen()
    object SeriesPage : Screen()
    object LiveTV : Screen()
    object Settings : Screen()
    object Profile : Screen()
    object NoWifi : Screen()
    data class SeriesDetail(val series: Series) : Screen()
    data class VideoPlayer(
        val movie: Movie? = null,
        val series: Series? = null,
        val seasonIndex: Int = 0,
        val episodeIndex: Int = 0
    ) : Screen()
}
