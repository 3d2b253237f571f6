package com.talrabex.pro.tv.data.api

/**
 * get_series_info: the series' info and its episodes keyed by season number.
 */
data class SeriesInfoResponse(
    val info: SeriesDetailInfo,
    val episodes: Map<String, List<SeriesEpisode>>
)
