/*
 * A numbered season holding its episodes, which default to an empty list rather than null.
 */
package com.talrabex.pro.tv.data

data class Season(
    val id: String = "",
    val seasonNumber: Int = 0,
    val episodes: List<Episode> = emptyList()
)
