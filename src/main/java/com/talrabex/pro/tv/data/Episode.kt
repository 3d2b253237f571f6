/*
 * One episode's number, text and video URL; every field defaults to empty or zero.
 */
package com.talrabex.pro.tv.data

data class Episode(
    val id: String = "",
    val episodeNumber: Int = 0,
    val title: String = "",
    val description: String = "",
    val videoUrl: String = ""
)
