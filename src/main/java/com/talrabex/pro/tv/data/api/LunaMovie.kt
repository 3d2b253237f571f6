/*
 * Describes one catalogue entry as Gson reads it, mapping each JSON key to a property; every field
 * except id is nullable.
 */
package com.talrabex.pro.tv.data.api

import com.google.gson.annotations.SerializedName

data class LunaMovie(
    @SerializedName("id")
    val id: Int,
    
    @SerializedName("title")
    val title: String?,
    
    @SerializedName("description")
    val description: String?,
    
    @SerializedName("image")
    val image: String?,
    
    @SerializedName("poster")
    val poster: String?,
    
    @SerializedName("cover")
    val cover: String?,
    
    @SerializedName("genre")
    val genre: String?,
    
    @SerializedName("release_date")
    val releaseDate: String?,
    
    @SerializedName("year")
    val year: String?,
    
    @SerializedName("rating")
    val rating: String?,
    
    @SerializedName("duration")
    val duration: String?,
    
    @SerializedName("type")
    val type: String?
) {
    /**
     * Returns the first non-null of image, poster and cover; an empty string counts as present and
     * is returned.
     */
    fun getBestImage(): String? = image ?: poster ?: cover
}
