package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

/**
 * A live category. bestIcon is the category's own icon, when the server gives one.
 */
data class LiveCategory(
    @SerializedName("category_id")
    val categoryId: String = "",
    @SerializedName("category_name")
    val categoryName: String = "",
    @SerializedName("category_icon")
    val bestIcon: String? = null
)
