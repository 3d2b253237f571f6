/*
 * One live stream with its name and image; the category, EPG id and current program are nullable
 * and default to null.
 */
package com.talrabex.pro.tv.data

data class LiveChannel(
    val id: String = "",
    val name: String = "",
    val streamUrl: String = "",
    val imageUrl: String = "",
    val categoryId: String? = null,
    val epgChannelId: String? = null,
    val currentProgram: String? = null
)
