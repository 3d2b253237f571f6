package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

/**
 * Account details from the player login; ProfileScreen shows them.
 */
data class UserInfo(
    @SerializedName("username")
    val username: String? = null,
    @SerializedName("auth")
    val auth: Int? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("exp_date")
    val expiryDate: String? = null,
    @SerializedName("type")
    val type: String? = null
)
