package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

/**
 * The activation server's answer; status 100 or 101 means the code is active.
 */
data class ActivationResponse(
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("username")
    val username: String? = null,
    @SerializedName("password")
    val password: String? = null,
    @SerializedName("server_info")
    val serverInfo: ServerInfo? = null
)
