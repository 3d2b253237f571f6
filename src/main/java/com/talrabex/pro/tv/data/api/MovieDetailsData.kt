/*
 * Holds a detail payload: the item itself plus optional episode and season lists.
 */
package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

data class MovieDetailsData(
    @SerializedName("item")
    val item: LunaMovie?,
    
    @SerializedName("episodes")
    val episodes: List<EpisodeData>?,
    
    @SerializedName("seasons")
    val seasons: List<SeasonData>?
)
