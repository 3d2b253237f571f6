package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

/**
 * One channel of get_live_streams.
 */
data class LiveStream(
    @SerializedName("stream_id")
    val streamId: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("stream_icon")
    val streamIcon: String? = null,
    @SerializedName("category_id")
    val categoryId: String? = null,
    @SerializedName("epg_channel_id")
    val epgChannelId: String? = null
)
