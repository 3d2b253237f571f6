package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

/**
 * The "info" object of get_series_info.
 */
data class SeriesDetailInfo(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("cover")
    val cover: String? = null,
    @SerializedName("plot")
    val plot: String? = null,
    @SerializedName("genre")
    val genre: String? = null
)
