/*
 * Fetches one page of movies over HTTP and returns every outcome as a Result instead of throwing.
 * It builds a GET request from the service's user agent and optional access token, runs it on the
 * service's client inside the IO dispatcher, and reads the body once as a string. The body is
 * first read as a MoviesResponse. If that yields no usable data, it is re-read as a generic JSON
 * tree, and a bare array or a "movies" array is wrapped in a one-page response. Network and TLS
 * exceptions become failures with readable messages.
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
 * Fetch movies from API
 */
internal suspend fun LunaApiService.getMovies(page: Int, type: String): Result<MoviesResponse> = withContext(Dispatchers.IO) {
    try {
        // The page and type values go into the query string exactly as given.
        val url = "https://media-api.example/api/movies?page=$page&type=$type"
        val requestBuilder = Request.Builder()
            .url(url)
            .get()
            .addHeader("Accept", "application/json")
            .addHeader("User-Agent", userAgent)
        
        // Add authorization header if token is available
        accessToken?.let { token ->
            if (token.isNotEmpty()) {
                // A null or empty token leaves out the Authorization header, so the request is
                // sent without credentials.
                requestBuilder.addHeader("Authorization", "Bearer $token")
            }
        }
        
        val request = requestBuilder.build()
        
        // execute() blocks the calling thread, which is why the whole body runs inside
        // withContext(Dispatchers.IO); I/O exceptions thrown here reach the outer catch blocks.
        val response = client.newCall(request).execute()
        // The body is read once and reused by every later branch; a missing body becomes an empty
        // string.
        val responseBody = response.body?.string() ?: ""
        
        if (!response.isSuccessful) {
            // For example, a 404 whose body is "not found" yields "Failed to fetch movies: 404 -
            // not found".
            val errorMsg = if (responseBody.isNotEmpty()) {
                "Failed to fetch movies: ${response.code} - $responseBody"
            } else {
                "Failed to fetch movies: ${response.code}"
            }
            return@withContext Result.failure(Exception(errorMsg))
        }
        
        // Rejects empty and whitespace-only bodies before any parsing is attempted.
        if (responseBody.isBlank()) {
            return@withContext Result.failure(Exception("Empty response from server"))
        }
        
        try {
            // A bare array is not a MoviesResponse: it goes straight to the fallback below.
            val moviesResponse = if (responseBody.trimStart().startsWith("[")) MoviesResponse() else gson.fromJson(responseBody, MoviesResponse::class.java)
            
            // Extract fields for checking
            val dataValue = moviesResponse.data
            // This is true only when data and its list are both present and the list has at least
            // one movie.
            val hasMovies = moviesResponse.data?.moviesList?.isNotEmpty() == true
            // toString() lets the check compare against "200" whatever type the status field
            // holds, and a null status becomes "".
            val responseStatus = moviesResponse.status?.toString() ?: ""
            val responseRemark = moviesResponse.remark
            
            // Status "200" or remark "success"/"Success" means the server did not report an error
            val isSuccessfulStatus = (responseStatus == "200" || responseRemark == "success" || responseRemark == "Success")
            
            // A non-empty movie list is always accepted
            if (hasMovies) {
                Result.success(moviesResponse)
            } else {
                // If remark indicates an error (not success), return error
                if (!isSuccessfulStatus &&
                    responseRemark != null && 
                    responseRemark != "success" && 
                    responseRemark != "Success" &&
                    responseStatus != "200") {
                    // Fails only when a remark exists that is not a success word and the status is
                    // not "200". For example, status "500" with remark "invalid token" fails with
                    // "invalid token", while a null remark falls through to the data check.
                    Result.failure(Exception(responseRemark))
                } else if (dataValue != null) {
                    // Data exists but may be empty array - still has valid structure
                    Result.success(moviesResponse)
                } else {
                    // Try to parse as array directly (fallback)
                    try {
                        // Re-reads the raw body as a generic tree; any parse error gives null,
                        // which ends in the missing-data failure.
                        val jsonElement = try {
                            JsonParser.parseString(responseBody)
                        } catch (e: Exception) {
                            null
                        }
                        
                        if (jsonElement != null) {
                            if (jsonElement.isJsonArray) {
                                // A bare array of three movies becomes a success reporting page 1
                                // of 1 with totalCount 3, whatever page was requested.
                                val moviesArray = gson.fromJson(jsonElement.asJsonArray, Array<LunaMovie>::class.java).toList()
                                val fallbackResponse = MoviesResponse(
                                    remark = "success",
                                    status = "200",
                                    data = MoviesData(
                                        moviesList = moviesArray,
                                        currentPage = 1,
                                        totalPages = 1,
                                        totalCount = moviesArray.size
                                    )
                                )
                                Result.success(fallbackResponse)
                            } else if (jsonElement.isJsonObject) {
                                // Try to extract movies from object
                                val jsonObj = jsonElement.asJsonObject
                                // Also accepts an object whose top-level "movies" field is an
                                // array, such as {"movies":[...]}, and wraps it the same way.
                                if (jsonObj.has("movies") && jsonObj.get("movies").isJsonArray) {
                                    val moviesArray = gson.fromJson(jsonObj.get("movies").asJsonArray, Array<LunaMovie>::class.java).toList()
                                    val fallbackResponse = MoviesResponse(
                                        remark = "success",
                                        status = "200",
                                        data = MoviesData(
                                            moviesList = moviesArray,
                                            currentPage = 1,
                                            totalPages = 1,
                                            totalCount = moviesArray.size
                                        )
                                    )
                                    Result.success(fallbackResponse)
                                } else {
                                    // take(500) limits how much of the body is copied into the
                                    // error message.
                                    Result.failure(Exception("API response missing data field. Response: ${responseBody.take(500)}"))
                                }
                            } else {
                                Result.failure(Exception("API response missing data field. Response: ${responseBody.take(500)}"))
                            }
                        } else {
                            Result.failure(Exception("API response missing data field. Response: ${responseBody.take(500)}"))
                        }
                    } catch (e: Exception) {
                        // Errors while converting array elements to LunaMovie land here as the
                        // same missing-data failure.
                        Result.failure(Exception("API response missing data field. Response: ${responseBody.take(500)}"))
                    }
                }
            }
        } catch (e: JsonSyntaxException) {
            // Only malformed JSON in the first gson read reaches this branch, and this message
            // includes the whole body, not a truncated part.
            Result.failure(Exception("Invalid JSON response: ${e.message}\nResponse: $responseBody"))
        }
        
    } catch (e: SSLException) {
        // The specific network exceptions are caught before the generic Exception so that each one
        // keeps its own message.
        Result.failure(Exception("SSL Error: ${e.message}. The server certificate may be invalid."))
    } catch (e: UnknownHostException) {
        Result.failure(Exception("Cannot connect to server. Check your internet connection. Host: ${e.message}"))
    } catch (e: SocketTimeoutException) {
        Result.failure(Exception("Connection timeout. Server may be slow or unavailable."))
    } catch (e: ConnectException) {
        Result.failure(Exception("Connection refused. Server may be down or unreachable: ${e.message}"))
    } catch (e: Exception) {
        // Any other exception is reported with its class's simple name and its message.
        Result.failure(Exception("Error fetching movies: ${e.javaClass.simpleName} - ${e.message}"))
    }
}
