package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

/**
 * An episode as the media API's details give it.
 */
data class EpisodeData(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("title")
    val title: String? = null
)
