package com.talrabex.pro.tv.data.api

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * Client of the media API. getMovies and getSeries are written beside it as extension functions and
 * use its client, gson, userAgent and accessToken; without a token requests go out unauthenticated.
 */
class LunaApiService(private val context: Context) {

    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
    val gson = Gson()
    val userAgent = "LunaTv/${Build.VERSION.RELEASE} (${Build.MODEL})"
    var accessToken: String? = null
}
