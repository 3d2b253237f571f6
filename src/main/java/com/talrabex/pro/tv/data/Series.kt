package com.talrabex.pro.tv.data

/**
 * Seasons stay empty in list results; only the series detail fills them.
 */
data class Series(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val posterUrl: String = "",
    val genre: String = "",
    val seasons: List<Season> = emptyList()
)
