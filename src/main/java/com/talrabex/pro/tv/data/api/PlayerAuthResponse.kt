package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

/**
 * The player API's answer to a login without an action.
 */
data class PlayerAuthResponse(
    @SerializedName("user_info")
    val userInfo: UserInfo? = null,
    @SerializedName("server_info")
    val serverInfo: ServerInfo? = null
)
