/*
 * Wraps the app's network calls: one activation request and a set of player API queries. Each runs
 * on the IO dispatcher and reports errors as a Result instead of throwing. authenticate must
 * succeed first, because it stores the username, password and server info in the companion object.
 * Every player call and buildStreamUrl reads those shared fields, and they fail or return null
 * while the fields are unset. List endpoints go through fetchList and parseJsonArray,
 * getSeriesInfo parses its nested season map by hand, and buildStreamUrl turns the stored session
 * into a playable address.
 */
package com.talrabex.pro.tv.data.api

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.talrabex.pro.tv.util.XorEncryption
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class ApiService(private val context: Context) {

    /**
     * This instance makes all its requests through this one client. Connect, read and write each
     * give up after 30 seconds, and the resulting exception is caught and returned as a failed
     * Result.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()
    private val gson = Gson()

    /**
     * Session state shared by every ApiService instance in the process. authenticate fills all
     * three fields, login may replace serverInfo, and nothing in this class clears them.
     */
    companion object {
        var username: String? = null
        var password: String? = null
        var serverInfo: ServerInfo? = null

        // Checks only the two credentials, so buildStreamUrl can still return null while this is
        // true if serverInfo is unset.
        fun isLoggedIn(): Boolean = !username.isNullOrEmpty() && !password.isNullOrEmpty()
    }

    /**
     * Accepts either a top-level array, returned as is, or an object whose keys are tried in the
     * fixed order data, categories, streams, movies, series, epg_listings. For example,
     * {"streams":[…],"data":[…]} yields the data array. A key that is present but holds a
     * non-array makes asJsonArray throw instead of falling through to the next key. Other JSON
     * throws too, and fetchList turns every such throw into a failed Result.
     */
    private fun parseJsonArray(responseBody: String): JsonArray {
        val json = JsonParser.parseString(responseBody)
        return when {
            json.isJsonArray -> json.asJsonArray
            json.isJsonObject -> {
                val obj = json.asJsonObject
                // Pick the first array field we find
                obj.get("data")?.asJsonArray
                    ?: obj.get("categories")?.asJsonArray
                    ?: obj.get("streams")?.asJsonArray
                    ?: obj.get("movies")?.asJsonArray
                    ?: obj.get("series")?.asJsonArray
                    ?: obj.get("epg_listings")?.asJsonArray
                    ?: throw Exception("No array field found in object")
            }
            else -> throw Exception("Invalid JSON")
        }
    }

    /**
     * Activation uses this endpoint with a POST, while every other call sends a GET to
     * playerBaseUrl.
     */
    private val activationBaseUrl = "http://activation.example:2082/iptv/V6APK/API-V6APK.php"
    private val playerBaseUrl = "http://player.example:8080/player_api.php"

    // ==================== AUTHENTICATION ====================

    suspend fun authenticate(code: String): Result<ActivationResponse> {
        // Describes the device, sends that description encrypted, and decrypts the reply before
        // parsing. Any exception along the way, including a parse failure, becomes Result.failure.
        return withContext(Dispatchers.IO) {
            try {
                val mac = getMacAddress()
                val sn = getSerialNumber()
                val model = Build.MODEL
                val firmwareVer = Build.VERSION.RELEASE
                
                val payload = JSONObject().apply {
                    put("mode", "active")
                    put("code", code)
                    put("mac", mac)
                    put("sn", sn)
                    put("chipid", "000000")
                    put("model", model)
                    put("firmware_ver", firmwareVer)
                }

                // The whole JSON payload is encrypted as one string and sent as the single form
                // field json.
                val encryptedJson = XorEncryption.encrypt(payload.toString())

                val formBody = FormBody.Builder()
                    .add("json", encryptedJson)
                    .build()

                val request = Request.Builder()
                    .url(activationBaseUrl)
                    .post(formBody)
                    .addHeader("User-Agent", "Premium APK $model $firmwareVer")
                    .build()

                val response = client.newCall(request).execute()
                // A non-2xx reply is closed unread and fails with its HTTP status code.
                if (!response.isSuccessful) {
                    response.close()
                    return@withContext Result.failure(Exception("Activation Error: ${response.code}"))
                }

                // A missing body becomes an empty array. Gson yields null for empty input, so the
                // status read below throws and the catch reports a failure.
                val responseBytes = response.body?.bytes() ?: ByteArray(0)
                val decryptedText = XorEncryption.decrypt(responseBytes)
                
                // Trimmed so that leading or trailing whitespace in the decrypted text does not
                // reach Gson.
                val activationData = gson.fromJson(decryptedText.trim(), ActivationResponse::class.java)

                val statusCode = activationData.status
                // Only status 100 or 101 stores the session. Any other status leaves the companion
                // fields as they were and fails with the server's message, or a default message
                // when that is null.
                if (statusCode == 100 || statusCode == 101) {
                    username = activationData.username
                    password = activationData.password
                    serverInfo = activationData.serverInfo


                    Result.success(activationData)
                } else {
                    Result.failure(Exception(activationData.message ?: "Authentication failed"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    private fun getMacAddress(): String {
        // Derives a MAC-style identifier from ANDROID_ID, falling back to a fixed value
        return try {
            val androidId = android.provider.Settings.Secure.getString(
                context.contentResolver,
                android.provider.Settings.Secure.ANDROID_ID
            ) ?: ""
            if (androidId.isNotEmpty()) {
                // Non-hex characters are dropped, then the rest is padded with zeros or cut to 12
                // characters and split into pairs. For example, "abc12" becomes "abc120000000" and
                // then ab:c1:20:00:00:00.
                androidId.replace(Regex("[^a-fA-F0-9]"), "")
                    .padEnd(12, '0')
                    .take(12)
                    .chunked(2).joinToString(":")
            } else {
                "00:11:5c:9a:e4"
            }
        } catch (e: Exception) {
            "00:11:5c:9a:e4"
        }
    }

    /**
     * Returns the same ANDROID_ID that getMacAddress reads, unaltered, so the sn and mac fields
     * share one source. A null result or a thrown lookup gives serial_unknown.
     */
    private fun getSerialNumber(): String {
        return try {
            android.provider.Settings.Secure.getString(
                context.contentResolver,
                android.provider.Settings.Secure.ANDROID_ID
            ) ?: "serial_unknown"
        } catch (e: Exception) {
            "serial_unknown"
        }
    }

    // ==================== PLAYER API ====================

    suspend fun login(): Result<PlayerAuthResponse> {
        // Checks the stored credentials with the player API, and success requires userInfo.auth to
        // equal 1. The HTTP status is not checked, so whatever body arrives is parsed, and an
        // unparseable one ends in the catch.
        return withContext(Dispatchers.IO) {
            try {
                val user = username ?: return@withContext Result.failure(Exception("No username found"))
                val pass = password ?: return@withContext Result.failure(Exception("No password found"))

                val url = "$playerBaseUrl?username=$user&password=$pass"
                val request = Request.Builder().url(url).get().build()

                val response = client.newCall(request).execute()
                val body = response.body?.string() ?: ""

                val authResponse = gson.fromJson(body, PlayerAuthResponse::class.java)

                if (authResponse.userInfo?.auth == 1) {
                    if (authResponse.serverInfo != null) {
                        // A reply without server info keeps the serverInfo stored by authenticate.
                        serverInfo = authResponse.serverInfo
                    }
                    Result.success(authResponse)
                } else {
                    Result.failure(Exception("Login Unauthorized"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * Every list getter follows one pattern. It fails with Not logged in when either credential is
     * null, otherwise it appends its action to the player URL and hands the URL to fetchList.
     * Unlike isLoggedIn, an empty but non-null credential passes this check.
     */
    suspend fun getLiveCategories(): Result<List<LiveCategory>> {
        return withContext(Dispatchers.IO) {
            val user = username ?: return@withContext Result.failure(Exception("Not logged in"))
            val pass = password ?: return@withContext Result.failure(Exception("Not logged in"))
            val url = "$playerBaseUrl?username=$user&password=$pass&action=get_live_categories"
            fetchList(url, LiveCategory::class.java)
        }
    }

    suspend fun getVodCategories(): Result<List<VodCategory>> {
        return withContext(Dispatchers.IO) {
            val user = username ?: return@withContext Result.failure(Exception("Not logged in"))
            val pass = password ?: return@withContext Result.failure(Exception("Not logged in"))
            val url = "$playerBaseUrl?username=$user&password=$pass&action=get_vod_categories"
            fetchList(url, VodCategory::class.java)
        }
    }

    suspend fun getSeriesCategories(): Result<List<SeriesCategory>> {
        return withContext(Dispatchers.IO) {
            val user = username ?: return@withContext Result.failure(Exception("Not logged in"))
            val pass = password ?: return@withContext Result.failure(Exception("Not logged in"))
            val url = "$playerBaseUrl?username=$user&password=$pass&action=get_series_categories"
            fetchList(url, SeriesCategory::class.java)
        }
    }

    /**
     * When categoryId is null the category_id parameter is left out, so the request carries only
     * the action.
     */
    suspend fun getLiveStreams(categoryId: String? = null): Result<List<LiveStream>> {
        return withContext(Dispatchers.IO) {
            val user = username ?: return@withContext Result.failure(Exception("Not logged in"))
            val pass = password ?: return@withContext Result.failure(Exception("Not logged in"))
            val sb = StringBuilder("$playerBaseUrl?username=$user&password=$pass&action=get_live_streams")
            if (categoryId != null) sb.append("&category_id=$categoryId")
            fetchList(sb.toString(), LiveStream::class.java)
        }
    }

    suspend fun getVodStreams(categoryId: String? = null): Result<List<VodStream>> {
        return withContext(Dispatchers.IO) {
            val user = username ?: return@withContext Result.failure(Exception("Not logged in"))
            val pass = password ?: return@withContext Result.failure(Exception("Not logged in"))
            val sb = StringBuilder("$playerBaseUrl?username=$user&password=$pass&action=get_vod_streams")
            if (categoryId != null) sb.append("&category_id=$categoryId")
            fetchList(sb.toString(), VodStream::class.java)
        }
    }

    suspend fun getSeries(categoryId: String? = null): Result<List<SeriesInfo>> {
        return withContext(Dispatchers.IO) {
            val user = username ?: return@withContext Result.failure(Exception("Not logged in"))
            val pass = password ?: return@withContext Result.failure(Exception("Not logged in"))
            val sb = StringBuilder("$playerBaseUrl?username=$user&password=$pass&action=get_series")
            if (categoryId != null) sb.append("&category_id=$categoryId")
            fetchList(sb.toString(), SeriesInfo::class.java)
        }
    }

    suspend fun getSeriesInfo(seriesId: String): Result<SeriesInfoResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val user = username ?: return@withContext Result.failure(Exception("Not logged in"))
                val pass = password ?: return@withContext Result.failure(Exception("Not logged in"))
                val url = "$playerBaseUrl?username=$user&password=$pass&action=get_series_info&series_id=$seriesId"

                val request = Request.Builder().url(url).get().build()
                // The HTTP status is not checked here, so any body goes straight to the JSONObject
                // parser, which throws if the body is not an object.
                val body = client.newCall(request).execute().body?.string() ?: ""
                
                // Parse exact structure: {"info": {...}, "episodes": {"1": [...], "2": [...]}}
                val rootObj = JSONObject(body)
                // Both info and episodes are required. getJSONObject throws if either one is
                // missing or is not an object, and the catch reports that as a failure.
                val infoObj = rootObj.getJSONObject("info")
                val episodesObj = rootObj.getJSONObject("episodes")

                val info = gson.fromJson(infoObj.toString(), SeriesDetailInfo::class.java)
                
                // Parse the deeply nested episode JSON object map
                val episodesMap = mutableMapOf<String, List<SeriesEpisode>>()
                // Each key names a season and holds an array of episode objects. For example,
                // {"1":[a,b],"2":[c]} becomes "1"→[a,b] and "2"→[c], with each episode converted
                // through its JSON text by Gson.
                val keys = episodesObj.keys()
                while (keys.hasNext()) {
                    val seasonKey = keys.next()
                    val seasonArray = episodesObj.getJSONArray(seasonKey)
                    val episodeList = mutableListOf<SeriesEpisode>()
                    for (i in 0 until seasonArray.length()) {
                        val epObj = seasonArray.getJSONObject(i)
                        val ep = gson.fromJson(epObj.toString(), SeriesEpisode::class.java)
                        episodeList.add(ep)
                    }
                    episodesMap[seasonKey] = episodeList
                }

                // info!! throws if Gson produced null, and the catch turns that into a failure.
                Result.success(SeriesInfoResponse(info!!, episodesMap))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    /**
     * Uses the same list path as the other getters, so either a bare array or one wrapped under
     * epg_listings parses.
     */
    suspend fun getShortEpg(streamId: String): Result<List<EpgListing>> {
        return withContext(Dispatchers.IO) {
            val user = username ?: return@withContext Result.failure(Exception("Not logged in"))
            val pass = password ?: return@withContext Result.failure(Exception("Not logged in"))
            val url = "$playerBaseUrl?username=$user&password=$pass&action=get_short_epg&stream_id=$streamId"
            fetchList(url, EpgListing::class.java)
        }
    }

    /**
     * Runs in the caller's context, and every caller here wraps it in Dispatchers.IO. It maps each
     * array element into clazz with Gson, and any network, HTTP or parse error becomes
     * Result.failure.
     */
    private suspend fun <T> fetchList(url: String, clazz: Class<T>): Result<List<T>> {
        return try {
            val request = Request.Builder().url(url).get().build()
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) { response.close(); return Result.failure(Exception("HTTP ${response.code}")) }
            
            val body = response.body?.string() ?: ""
            val array = parseJsonArray(body)
            val list = array.map { gson.fromJson(it, clazz) }
            Result.success(list)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // ==================== STREAM URL BUILDER ====================

    fun buildStreamUrl(streamId: String, type: String = "live", extension: String? = null): String? {
        // Returns null unless serverInfo and both credentials are set, so it only gives a URL once
        // authenticate has succeeded.
        val server = serverInfo ?: return null
        val user = username ?: return null
        val pass = password ?: return null

        var protocol = server.protocol ?: "http"
        if (!protocol.contains("://")) {
            protocol += "://"
        }

        val port = if (!server.port.isNullOrEmpty() && server.port != "80") ":${server.port}" else ""
        val baseUrl = "$protocol${server.url}$port"

        // Dots are stripped, so ".mkv" and "mkv" both give mkv, and a null or blank extension
        // falls back to mp4. Only movie and series paths use the extension. Any other type,
        // including the default live, gets a path with no extension.
        val ext = if (!extension.isNullOrBlank()) extension.replace(".", "") else "mp4"
        return when (type) {
            "movie" -> "$baseUrl/movie/$user/$pass/$streamId.$ext"
            "series" -> "$baseUrl/series/$user/$pass/$streamId.$ext"
            else -> "$baseUrl/$user/$pass/$streamId"
        }
    }
}
