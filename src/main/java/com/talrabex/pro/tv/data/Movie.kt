/*
 * A catalogue title with poster, video URL, genre and year; strings default to empty, year to 0
 * and isSeries to false.
 */
package com.talrabex.pro.tv.data

data class Movie(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val posterUrl: String = "",
    val videoUrl: String = "",
    val genre: String = "",
    val year: Int = 0,
    val isSeries: Boolean = false
)
