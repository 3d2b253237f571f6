package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

/**
 * Where the player API and the streams are served.
 */
data class ServerInfo(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("port")
    val port: String? = null,
    @SerializedName("server_protocol")
    val protocol: String? = null
)
