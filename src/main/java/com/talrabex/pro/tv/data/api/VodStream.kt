package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

/**
 * One movie of get_vod_streams.
 */
data class VodStream(
    @SerializedName("stream_id")
    val streamId: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("stream_icon")
    val streamIcon: String? = null,
    @SerializedName("category_id")
    val categoryId: String? = null,
    @SerializedName("plot")
    val plot: String? = null,
    @SerializedName("cover")
    val cover: String? = null,
    @SerializedName("genre")
    val genre: String? = null,
    @SerializedName("releasedate")
    val releaseDate: String? = null
)
