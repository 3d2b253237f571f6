package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

/**
 * A page of the media API.
 */
data class MoviesResponse(
    @SerializedName("remark")
    val remark: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("data")
    val data: MoviesData? = null
)
