package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

/**
 * One page of movies; the fallbacks build it as a single page.
 */
data class MoviesData(
    @SerializedName("movies")
    val moviesList: List<LunaMovie>? = null,
    @SerializedName("next_page_url")
    val nextPageUrl: String? = null,
    @SerializedName("prev_page_url")
    val prevPageUrl: String? = null,
    @SerializedName("current_page")
    val currentPage: Int = 1,
    @SerializedName("last_page")
    val totalPages: Int = 1,
    @SerializedName("total")
    val totalCount: Int = 0
)
