/*
 * Fetches one page of series from the catalogue endpoint and turns every outcome into a Result
 * instead of throwing. The request runs blocking OkHttp I/O on the IO dispatcher and carries a
 * bearer token when one exists. The body is read once, then tried in this order: a wrapped
 * response with movies, an explicit error remark, a present data object, and finally a bare array
 * or an object holding a "movies" array. Network and TLS exceptions are mapped to readable
 * messages at the end.
 */
package com.talrabex.pro.tv.data.api

import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * execute() blocks, so withContext(Dispatchers.IO) keeps it off the caller's thread. The page
 * value goes into the query string unchecked.
 */
suspend fun LunaApiService.getSeries(page: Int): Result<MoviesResponse> = withContext(Dispatchers.IO) {
    try {
        val url = "https://api.streaming.example/api/movies?page=$page&type=series"
        val requestBuilder = Request.Builder()
            .url(url)
            .get()
            .addHeader("Accept", "application/json")
            .addHeader("User-Agent", userAgent)
        
        // A null or empty token sends the request without Authorization, so anonymous calls still
        // go out.
        val token = accessToken
        if (!token.isNullOrEmpty()) {
            requestBuilder.addHeader("Authorization", "Bearer $token")
        }
        val request = requestBuilder.build()
        val response = client.newCall(request).execute()
        // The body can be read only once. It is kept as a string so that both the parsing and the
        // error messages below can use it, and a missing body becomes "".
        val responseBody = response.body?.string() ?: ""
        if (response.isSuccessful) {
            if (responseBody.isNotBlank()) {
                try {
                    // A bare array is not a MoviesResponse: it goes straight to the fallback below.
                    val moviesResponse = if (responseBody.trimStart().startsWith("[")) MoviesResponse() else gson.fromJson(responseBody, MoviesResponse::class.java)
                    // hasData is true only when the nested movie list exists and has at least one
                    // entry.
                    val hasData = moviesResponse.data?.moviesList?.isNotEmpty() == true
                    val statusStr = moviesResponse.status?.toString() ?: ""
                    val remarkStr = moviesResponse.remark ?: ""
                    val isSuccess = (statusStr == "200" || 
                                    remarkStr == "success" || 
                                    remarkStr == "Success" ||
                                    hasData)
                    if (hasData) {
                        return@withContext Result.success(moviesResponse)
                    }
                    // Fails only when the server gave a remark and no success signal. For example,
                    // {"remark":"invalid token"} with no status gives statusStr "" and isSuccess
                    // false, so the remark becomes the error message.
                    if (!isSuccess && moviesResponse.remark != null && 
                        moviesResponse.remark != "success" && 
                        moviesResponse.remark != "Success" &&
                        statusStr != "200") {
                        return@withContext Result.failure(Exception(moviesResponse.remark ?: "API returned error status: ${moviesResponse.status}"))
                    }
                    // A data object whose list is empty or null is still returned as success.
                    if (moviesResponse.data != null) {
                        return@withContext Result.success(moviesResponse)
                    }
                    try {
                        // Parse errors here become null, so malformed text falls through to the
                        // missing-data failure.
                        val jsonElement = try {
                            JsonParser.parseString(responseBody)
                        } catch (e: Exception) {
                            null
                        }
                        
                        if (jsonElement?.isJsonArray == true) {
                            // Wraps the parsed movies in a built response with "success", "200"
                            // and the list size as its last field, so three movies give a count of
                            // 3.
                            val movies = gson.fromJson(jsonElement.asJsonArray, Array<LunaMovie>::class.java).toList()
                            val fallbackResponse = MoviesResponse(
                                "success",
                                "200",
                                MoviesData(movies, null, null, 1, 1, movies.size)
                            )
                            return@withContext Result.success(fallbackResponse)
                        } else if (jsonElement?.isJsonObject == true) {
                            val obj = jsonElement.asJsonObject
                            // Only a "movies" key holding an array is accepted; any other object
                            // shape ends in the failure below.
                            if (obj.has("movies") && obj.get("movies").isJsonArray) {
                                val movies = gson.fromJson(obj.get("movies").asJsonArray, Array<LunaMovie>::class.java).toList()
                                val fallbackResponse = MoviesResponse(
                                    "success",
                                    "200",
                                    MoviesData(movies, null, null, 1, 1, movies.size)
                                )
                                return@withContext Result.success(fallbackResponse)
                            }
                        }
                    } catch (e: Exception) {
                        // Unparseable fallback shapes end in the missing-data error below
                    }
                    // The body is cut to 500 characters to keep the message short.
                    return@withContext Result.failure(Exception("API response missing data field. Response: ${responseBody.take(500)}"))
                } catch (e: JsonSyntaxException) {
                    // Raised by gson.fromJson above when the body is not valid JSON; this message
                    // carries the whole body.
                    return@withContext Result.failure(Exception("Invalid JSON response: ${e.message}\nResponse: $responseBody"))
                }
            } else {
                return@withContext Result.failure(Exception("Empty response from server"))
            }
        } else {
            // Non-2xx codes append the body when there is one, giving for example "Failed to fetch
            // series: 401 - ...".
            val errorMessage = "Failed to fetch series: ${response.code}${if (responseBody.isNotEmpty()) " - $responseBody" else ""}"
            return@withContext Result.failure(Exception(errorMessage))
        }
    } catch (e: SSLException) {
        Result.failure(Exception("SSL Error: ${e.message}. The server certificate may be invalid."))
    } catch (e: UnknownHostException) {
        Result.failure(Exception("Cannot connect to server. Check your internet connection. Host: ${e.message}"))
    } catch (e: SocketTimeoutException) {
        Result.failure(Exception("Connection timeout. Server may be slow or unavailable."))
    } catch (e: ConnectException) {
        Result.failure(Exception("Connection refused. Server may be down or unreachable: ${e.message}"))
    } catch (e: Exception) {
        Result.failure(Exception("Error fetching series: ${e.javaClass.simpleName} - ${e.message}"))
    }
}
