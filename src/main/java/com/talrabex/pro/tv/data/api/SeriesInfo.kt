package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

/**
 * One series of get_series.
 */
data class SeriesInfo(
    @SerializedName("series_id")
    val seriesId: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("cover")
    val cover: String? = null,
    @SerializedName("plot")
    val plot: String? = null,
    @SerializedName("genre")
    val genre: String? = null,
    @SerializedName("category_id")
    val categoryId: String? = null
)
