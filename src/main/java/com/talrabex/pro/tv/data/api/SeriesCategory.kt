package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

/**
 * A series category. bestIcon is the category's own icon, when the server gives one.
 */
data class SeriesCategory(
    @SerializedName("category_id")
    val categoryId: String = "",
    @SerializedName("category_name")
    val categoryName: String = "",
    @SerializedName("category_icon")
    val bestIcon: String? = null
)
