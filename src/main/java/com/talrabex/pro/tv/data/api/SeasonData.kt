package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

/**
 * A season as the media API's details give it.
 */
data class SeasonData(
    @SerializedName("season_number")
    val seasonNumber: Int? = null,
    @SerializedName("episodes")
    val episodes: List<EpisodeData>? = null
)
