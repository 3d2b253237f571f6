package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

/**
 * One programme of get_short_epg.
 */
data class EpgListing(
    @SerializedName("title")
    val title: String = ""
)
