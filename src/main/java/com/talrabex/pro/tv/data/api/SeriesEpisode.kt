package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

/**
 * One episode of get_series_info.
 */
data class SeriesEpisode(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("episode_num")
    val episodeNum: String? = null,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("container_extension")
    val containerExtension: String? = null
)
