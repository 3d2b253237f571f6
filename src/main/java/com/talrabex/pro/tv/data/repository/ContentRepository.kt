/*
 * Fetches live channels, movies, series, their categories and EPG listings through ApiService,
 * turns the raw stream records into LiveChannel, Movie and Series models, and keeps JSON copies of
 * the unfiltered lists in a private SharedPreferences file. Each public getter runs on
 * Dispatchers.IO and returns the cached list only while its section's timestamp is under 24 hours
 * old and the list is non-empty; otherwise it calls the API and rewrites the cache. Lists filtered
 * by category are never written to the cache. The three timestamps are written only when channels,
 * movies or series are saved, and the matching category lists are judged by those same timestamps.
 * The internal load and fetch methods repeat this flow without switching dispatcher, and when an
 * unfiltered request fails they return any cached list, expired or not.
 */
package com.talrabex.pro.tv.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talrabex.pro.tv.data.Episode
import com.talrabex.pro.tv.data.LiveChannel
import com.talrabex.pro.tv.data.Movie
import com.talrabex.pro.tv.data.Season
import com.talrabex.pro.tv.data.Series
import com.talrabex.pro.tv.data.api.ApiService
import com.talrabex.pro.tv.data.api.EpgListing
import com.talrabex.pro.tv.data.api.LiveCategory
import com.talrabex.pro.tv.data.api.LunaApiService
import com.talrabex.pro.tv.data.api.SeriesCategory
import com.talrabex.pro.tv.data.api.VodCategory
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repository for fetching and caching IPTV content
 */
class ContentRepository(
    private val context: Context,
    private val apiService: ApiService
) {

    private val lunaApiService = LunaApiService(context)
    /**
     * Every cached list, the three timestamps and the last-seen history share this one file, so
     * clearCache wipes all of them together.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("LunaTV_Cache", Context.MODE_PRIVATE)
    private val gson = Gson()

    companion object {
        private const val CACHE_KEY_LIVE_CHANNELS = "cache_live_channels"
        private const val CACHE_KEY_LIVE_CATEGORIES = "cache_live_categories"
        private const val CACHE_KEY_MOVIES = "cache_movies"
        private const val CACHE_KEY_VOD_CATEGORIES = "cache_vod_categories"
        private const val CACHE_KEY_SERIES = "cache_series"
        private const val CACHE_KEY_SERIES_CATEGORIES = "cache_series_categories"
        // The last-seen history has no timestamp key, so isCacheValid never expires it; only
        // clearCache removes it.
        private const val CACHE_KEY_LAST_SEEN = "last_seen_content"
        // One timestamp per section; category lists have no timestamp of their own and are checked
        // against their section's key.
        private const val CACHE_TIMESTAMP_LIVE = "cache_timestamp_live"
        private const val CACHE_TIMESTAMP_MOVIES = "cache_timestamp_movies"
        private const val CACHE_TIMESTAMP_SERIES = "cache_timestamp_series"
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, with the L suffix keeping the product a Long.
        private const val CACHE_DURATION_MS = 24 * 60 * 60 * 1000L // 24 hours
    }

    // ==================== LIVE TV ====================

    private fun isCacheValid(timestampKey: String): Boolean {
        // 0 is the default for a key that was never written, which here means that section has
        // never been saved.
        val timestamp = prefs.getLong(timestampKey, 0)
        if (timestamp == 0L) return false
        // Example: saved at T, checked at T + 23 h gives 82,800,000 < 86,400,000, so valid; at T +
        // 25 h it is expired.
        return Calendar.getInstance().timeInMillis - timestamp < CACHE_DURATION_MS
    }

    /**
     * Returns all channels, or a single category's channels when categoryId is given; forceRefresh
     * skips the cache read but a successful full fetch still rewrites it.
     */
    suspend fun getLiveChannels(forceRefresh: Boolean = false, categoryId: String? = null): Result<List<LiveChannel>> =
        withContext(Dispatchers.IO) {
            // If we have a category ID, always fetch from API
            if (categoryId != null) {
                // Filtered requests neither read nor write the cache, because only the full list
                // is stored.
                return@withContext fetchLiveChannelsFromApi(categoryId)
            }

            if (!forceRefresh && isCacheValid(CACHE_TIMESTAMP_LIVE)) {
                val cached = getCachedLiveChannels()
                // An empty cached list counts as a miss, so a saved empty response makes every
                // later call go to the API.
                if (cached.isNotEmpty()) {
                    return@withContext Result.success(cached)
                }
            }

            // Reached on forceRefresh, on an expired or empty cache, and on the first run.
            fetchLiveChannelsFromApi(null)
        }

    /**
     * Maps API streams to LiveChannel and, for the full list only, saves them; API failures are
     * handled twice: a failed Result in onFailure and a thrown exception in catch, and both fall
     * back to any cached list regardless of age.
     */
    private suspend fun fetchLiveChannelsFromApi(categoryId: String?): Result<List<LiveChannel>> {
        return try {
            apiService.getLiveStreams(categoryId).map { streams ->
                streams.map { stream ->
                    LiveChannel(
                        id = stream.streamId,
                        name = stream.name,
                        streamUrl = apiService.buildStreamUrl(stream.streamId) ?: "",
                        imageUrl = stream.streamIcon ?: "",
                        categoryId = stream.categoryId,
                        epgChannelId = stream.epgChannelId
                    )
                }.also {
                    // Only save to cache if we fetched everything
                    if (categoryId == null) {
                        // Writes the list and refreshes CACHE_TIMESTAMP_LIVE, which also makes the
                        // cached live categories count as fresh again.
                        saveLiveChannelsToCache(it)
                    }
                }
            }.onFailure {
                // Return cached data on error only if we were trying to get everything
                if (categoryId == null) {
                    // onFailure is inline, so this return leaves fetchLiveChannelsFromApi with the
                    // cached list; when the cache is empty the original failed Result passes
                    // through unchanged.
                    val cached = getCachedLiveChannels()
                    if (cached.isNotEmpty()) {
                        return Result.success(cached)
                    }
                }
            }
        } catch (e: Exception) {
            // Catches exceptions thrown during the call or the mapping, and also ones thrown while
            // reading the cache in the onFailure block.
            if (categoryId == null) {
                val cached = getCachedLiveChannels()
                if (cached.isNotEmpty()) {
                    return Result.success(cached)
                }
            }
            // Filtered requests, and unfiltered ones with no cached list, surface the exception to
            // the caller.
            Result.failure(e)
        }
    }

    /**
     * The freshness check uses the channels' timestamp, so categories saved after an expired
     * channel list are still treated as stale until channels are saved again.
     */
    suspend fun getLiveCategories(forceRefresh: Boolean = false): Result<List<LiveCategory>> =
        withContext(Dispatchers.IO) {
            if (!forceRefresh && isCacheValid(CACHE_TIMESTAMP_LIVE)) {
                val cached = getCachedLiveCategories()
                if (cached.isNotEmpty()) {
                    return@withContext Result.success(cached)
                }
            }

            // Unlike the channel path there is no cache fallback here; an API failure is returned
            // as is.
            apiService.getLiveCategories().map { categories ->
                categories.also { saveLiveCategoriesToCache(it) }
            }
        }

    // ==================== VOD / MOVIES ====================

    suspend fun getMovies(forceRefresh: Boolean = false, categoryId: String? = null): Result<List<Movie>> =
        withContext(Dispatchers.IO) {
            // If we have a category ID, always fetch from API
            if (categoryId != null) {
                // Category results are mapped the same way as the full list but never cached.
                return@withContext apiService.getVodStreams(categoryId).map { vodList ->
                    vodList.map { vod ->
                        Movie(
                            id = vod.streamId,
                            title = vod.name,
                            videoUrl = apiService.buildStreamUrl(vod.streamId, "movie") ?: "",
                            posterUrl = vod.streamIcon ?: ""
                        )
                    }
                }
            }

            if (!forceRefresh && isCacheValid(CACHE_TIMESTAMP_MOVIES)) {
                val cached = getCachedMovies()
                if (cached.isNotEmpty()) {
                    return@withContext Result.success(cached)
                }
            }

            // The full list replaces the cached movies and resets CACHE_TIMESTAMP_MOVIES only when
            // the API call succeeds.
            apiService.getVodStreams().map { vodList ->
                val movies = vodList.map { vod ->
                    Movie(
                        id = vod.streamId,
                        title = vod.name,
                        videoUrl = apiService.buildStreamUrl(vod.streamId, "movie") ?: "",
                        posterUrl = vod.streamIcon ?: ""
                    )
                }
                movies.also { saveMoviesToCache(it) }
            }.onFailure {
                // On failure any stored movies are returned, however old; if none exist the failed
                // Result from the API is returned because onFailure passes it through.
                val cached = getCachedMovies()
                if (cached.isNotEmpty()) return@withContext Result.success(cached)
            }
        }

    /**
     * No network call: the URL is built directly from the id, failing only when buildStreamUrl
     * returns null.
     */
    suspend fun getMovieVideoUrl(movieId: String): Result<String> =
        withContext(Dispatchers.IO) {
            val url = apiService.buildStreamUrl(movieId, "movie")
            if (url != null) {
                Result.success(url)
            } else {
                Result.failure(Exception("Failed to build video URL"))
            }
        }

    /**
     * Freshness follows the movies' timestamp, and an API failure is returned without a cache
     * fallback.
     */
    suspend fun getVodCategories(forceRefresh: Boolean = false): Result<List<VodCategory>> =
        withContext(Dispatchers.IO) {
            if (!forceRefresh && isCacheValid(CACHE_TIMESTAMP_MOVIES)) {
                val cached = getCachedVodCategories()
                if (cached.isNotEmpty()) {
                    return@withContext Result.success(cached)
                }
            }

            apiService.getVodCategories().map { categories ->
                categories.also { saveVodCategoriesToCache(it) }
            }
        }

    // ==================== LAST SEEN ====================

    fun saveLastSeen(movie: Movie) {
        // Moves a repeated movie to the front instead of duplicating it. Example: 20 stored items
        // with this id at index 5 stay at 20 with it first; a new id makes 21, and take(20) drops
        // the oldest.
        val lastSeen = getLastSeen().toMutableList()
        lastSeen.removeAll { it.id == movie.id }
        lastSeen.add(0, movie)
        // Keep only last 20 items
        val trimmed = lastSeen.take(20)
        // apply() writes to disk asynchronously, but the in-memory preferences already hold the
        // new list for the next getLastSeen call.
        prefs.edit().putString(CACHE_KEY_LAST_SEEN, gson.toJson(trimmed)).apply()
    }

    fun getLastSeen(): List<Movie> {
        val json = prefs.getString(CACHE_KEY_LAST_SEEN, null) ?: return emptyList()
        return try {
            // The TypeToken keeps the generic List<Movie> type so Gson can build Movie objects
            // rather than untyped maps.
            val type = object : TypeToken<List<Movie>>() {}.type
            gson.fromJson(json, type)
        } catch (e: Exception) {
            // Malformed stored JSON yields an empty history instead of an exception.
            emptyList()
        }
    }

    // ==================== SERIES ====================

    suspend fun getSeriesCategories(forceRefresh: Boolean = false): Result<List<SeriesCategory>> =
        withContext(Dispatchers.IO) {
            // Freshness follows the series timestamp; saving categories does not reset it, and
            // failures are returned without fallback.
            if (!forceRefresh && isCacheValid(CACHE_TIMESTAMP_SERIES)) {
                val cached = getCachedSeriesCategories()
                if (cached.isNotEmpty()) {
                    return@withContext Result.success(cached)
                }
            }

            apiService.getSeriesCategories().map { categories ->
                categories.also { saveSeriesCategoriesToCache(it) }
            }
        }

    suspend fun getSeries(forceRefresh: Boolean = false, categoryId: String? = null): Result<List<Series>> =
        withContext(Dispatchers.IO) {
            // If we have a category ID, always fetch from API
            if (categoryId != null) {
                // Filtered series lists are mapped but never cached.
                return@withContext apiService.getSeries(categoryId).map { seriesList ->
                    seriesList.map { s ->
                        Series(
                            id = s.seriesId,
                            title = s.name,
                            description = s.plot ?: "",
                            posterUrl = s.cover ?: ""
                        )
                    }
                }
            }

            if (!forceRefresh && isCacheValid(CACHE_TIMESTAMP_SERIES)) {
                val cached = getCachedSeries()
                if (cached.isNotEmpty()) {
                    return@withContext Result.success(cached)
                }
            }

            // Only a successful full fetch rewrites the series cache and its timestamp.
            apiService.getSeries().map { seriesList ->
                val series = seriesList.map { s ->
                    Series(
                        id = s.seriesId,
                        title = s.name,
                        description = s.plot ?: "",
                        posterUrl = s.cover ?: ""
                    )
                }
                series.also { saveSeriesToCache(it) }
            }.onFailure {
                // On failure stored series are returned regardless of age; with none stored, the
                // failed Result is returned.
                val cached = getCachedSeries()
                if (cached.isNotEmpty()) return@withContext Result.success(cached)
            }
        }

    suspend fun getSeriesDetail(seriesId: String): Result<Series> =
        withContext(Dispatchers.IO) {
            // Builds one Series with its seasons and episodes from a single info call, without
            // touching the cache.
            try {
                val result = apiService.getSeriesInfo(seriesId)
                if (result.isSuccess) {
                    // A success carrying null is turned into an "Empty series info" failure.
                    val response = result.getOrNull()
                        ?: return@withContext Result.failure(Exception("Empty series info"))
                    val info = response.info
                    // Each map entry pairs a season key with that season's episodes.
                    val seasons = response.episodes.map { (seasonKey, episodes) ->
                        val seasonNum = seasonKey.toIntOrNull() ?: 1
                        // A non-numeric key gets season number 1 while keeping its raw key;
                        // sortedBy is stable, so it stays in map order next to a real season 1.
                        Season(
                            seasonKey,
                            seasonNum,
                            episodes.map { ep ->
                                Episode(
                                    id = ep.id,
                                    episodeNumber = ep.episodeNum?.toIntOrNull() ?: 0,
                                    title = ep.title,
                                    description = "",
                                    videoUrl = apiService.buildStreamUrl(ep.id, "series", ep.containerExtension) ?: ""
                                )
                            }.sortedBy { it.episodeNumber }
                        )
                    }.sortedBy { it.seasonNumber }

                    // Each episode's URL carries its own container extension; a missing episode
                    // number becomes 0 and sorts first, and descriptions are left empty.
                    Result.success(
                        Series(
                            id = seriesId,
                            title = info.name,
                            description = info.plot ?: "",
                            posterUrl = info.cover ?: "",
                            genre = info.genre ?: "",
                            seasons = seasons
                        )
                    )
                } else {
                    // Passes the API's own exception when present, otherwise a generic one.
                    Result.failure(result.exceptionOrNull() ?: Exception("Failed to get series info"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    suspend fun getEpisodeVideoUrl(seriesId: String, episodeId: String): Result<String> =
        withContext(Dispatchers.IO) {
            // The episode's container extension comes from its series' info, as in getSeriesDetail.
            val ext = apiService.getSeriesInfo(seriesId).getOrNull()?.episodes?.values?.flatten()?.find { it.id == episodeId }?.containerExtension
            // If the info call fails or the episode is not found, ext is null and the URL is still
            // built without a known extension.
            val url = apiService.buildStreamUrl(episodeId, "series", ext)
            if (url != null) {
                Result.success(url)
            } else {
                Result.failure(Exception("Failed to build video URL"))
            }
        }

    // ==================== EPG ====================

    suspend fun getShortEpg(streamId: String): Result<List<EpgListing>> =
        withContext(Dispatchers.IO) {
            // Forwards the EPG request on the IO dispatcher without caching.
            apiService.getShortEpg(streamId)
        }

    // ==================== CACHE HELPERS ====================

    private fun saveLiveChannelsToCache(channels: List<LiveChannel>) {
        // Data and timestamp go in one edit, so the timestamp never marks a list that was not
        // written with it.
        prefs.edit().putString(CACHE_KEY_LIVE_CHANNELS, gson.toJson(channels))
            .putLong(CACHE_TIMESTAMP_LIVE, Calendar.getInstance().timeInMillis).apply()
    }

    /**
     * Parse errors are not caught here, so corrupted JSON throws to the caller; a stored "null"
     * decodes to null and becomes an empty list.
     */
    private fun getCachedLiveChannels(): List<LiveChannel> {
        val json = prefs.getString(CACHE_KEY_LIVE_CHANNELS, null) ?: return emptyList()
        val type = object : TypeToken<List<LiveChannel>>() {}.type
        return gson.fromJson(json, type) ?: emptyList()
    }

    private fun saveLiveCategoriesToCache(categories: List<LiveCategory>) {
        // Category savers write no timestamp; freshness comes from the section's list save.
        prefs.edit().putString(CACHE_KEY_LIVE_CATEGORIES, gson.toJson(categories)).apply()
    }

    private fun getCachedLiveCategories(): List<LiveCategory> {
        val json = prefs.getString(CACHE_KEY_LIVE_CATEGORIES, null) ?: return emptyList()
        val type = object : TypeToken<List<LiveCategory>>() {}.type
        return gson.fromJson(json, type) ?: emptyList()
    }

    private fun saveVodCategoriesToCache(categories: List<VodCategory>) {
        prefs.edit().putString(CACHE_KEY_VOD_CATEGORIES, gson.toJson(categories)).apply()
    }

    private fun getCachedVodCategories(): List<VodCategory> {
        val json = prefs.getString(CACHE_KEY_VOD_CATEGORIES, null) ?: return emptyList()
        val type = object : TypeToken<List<VodCategory>>() {}.type
        return gson.fromJson(json, type) ?: emptyList()
    }

    private fun saveSeriesCategoriesToCache(categories: List<SeriesCategory>) {
        prefs.edit().putString(CACHE_KEY_SERIES_CATEGORIES, gson.toJson(categories)).apply()
    }

    private fun getCachedSeriesCategories(): List<SeriesCategory> {
        val json = prefs.getString(CACHE_KEY_SERIES_CATEGORIES, null) ?: return emptyList()
        val type = object : TypeToken<List<SeriesCategory>>() {}.type
        return gson.fromJson(json, type) ?: emptyList()
    }

    private fun saveMoviesToCache(movies: List<Movie>) {
        prefs.edit().putString(CACHE_KEY_MOVIES, gson.toJson(movies))
            .putLong(CACHE_TIMESTAMP_MOVIES, Calendar.getInstance().timeInMillis).apply()
    }

    private fun getCachedMovies(): List<Movie> {
        val json = prefs.getString(CACHE_KEY_MOVIES, null) ?: return emptyList()
        val type = object : TypeToken<List<Movie>>() {}.type
        return gson.fromJson(json, type) ?: emptyList()
    }

    private fun saveSeriesToCache(series: List<Series>) {
        prefs.edit().putString(CACHE_KEY_SERIES, gson.toJson(series))
            .putLong(CACHE_TIMESTAMP_SERIES, Calendar.getInstance().timeInMillis).apply()
    }

    private fun getCachedSeries(): List<Series> {
        val json = prefs.getString(CACHE_KEY_SERIES, null) ?: return emptyList()
        val type = object : TypeToken<List<Series>>() {}.type
        return gson.fromJson(json, type) ?: emptyList()
    }

    /**
     * Same result as getLiveCategories but runs in the caller's context and falls back to any
     * cached categories, expired or not, when the API fails or throws.
     */
    internal suspend fun loadLiveCategories(forceRefresh: Boolean): Result<List<LiveCategory>> {
        // Try cache first
        if (!forceRefresh && isCacheValid(CACHE_TIMESTAMP_LIVE)) {
            val cached = getCachedLiveCategories()
            if (cached.isNotEmpty()) return Result.success(cached)
        }

        // Try API
        return try {
            val result = apiService.getLiveCategories()
            if (result.isSuccess) {
                // A success with a null value is stored as an empty list, which later reads treat
                // as a cache miss.
                val categories = result.getOrNull() ?: emptyList()
                saveLiveCategoriesToCache(categories)
                Result.success(categories)
            } else {
                // The cache read ignores age here, so stale categories are preferred over a
                // failure.
                val cached = getCachedLiveCategories()
                if (cached.isNotEmpty()) Result.success(cached)
                else Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
            }
        } catch (e: Exception) {
            val cached = getCachedLiveCategories()
            if (cached.isNotEmpty()) Result.success(cached)
            else Result.failure(e)
        }
    }

    /**
     * Unlike getLiveChannels, a category request is first served by filtering the fresh cached
     * full list.
     */
    internal suspend fun loadLiveChannels(forceRefresh: Boolean, categoryId: String?): Result<List<LiveChannel>> {
        if (!forceRefresh && isCacheValid(CACHE_TIMESTAMP_LIVE)) {
            val cached = getCachedLiveChannels()
            if (cached.isNotEmpty()) {
                return if (categoryId != null) {
                    // Example: with a fresh cache of channels in categories "1" and "2",
                    // categoryId "3" matches nothing and falls through to an API fetch for "3",
                    // which is not saved.
                    val filtered = cached.filter { it.categoryId == categoryId }
                    if (filtered.isNotEmpty()) Result.success(filtered)
                    else fetchLiveChannelsFromApi(categoryId)
                } else Result.success(cached)
            }
        }
        return fetchLiveChannelsFromApi(categoryId)
    }

    /**
     * Fresh cache is used only for unfiltered requests; filtered results are fetched every time
     * and never saved.
     */
    internal suspend fun loadMovies(forceRefresh: Boolean, categoryId: String?): Result<List<Movie>> {
        if (!forceRefresh && isCacheValid(CACHE_TIMESTAMP_MOVIES) && categoryId == null) {
            val cached = getCachedMovies()
            if (cached.isNotEmpty()) return Result.success(cached)
        }
        return try {
            val result = apiService.getVodStreams(categoryId)
            if (result.isSuccess) {
                val streams = result.getOrNull() ?: emptyList()
                val movies = streams.map {
                    // The image falls back from streamIcon to cover; the year is the first four
                    // characters of releaseDate, e.g. "2019-05-01" gives 2019, while a missing or
                    // non-numeric date gives 0.
                    Movie(it.streamId, it.name, it.plot ?: "", it.streamIcon ?: it.cover ?: "",
                        apiService.buildStreamUrl(it.streamId, "movie") ?: "",
                        it.genre ?: "", it.releaseDate?.take(4)?.toIntOrNull() ?: 0)
                }
                if (categoryId == null) saveMoviesToCache(movies)
                Result.success(movies)
            } else {
                val cached = getCachedMovies()
                // Filtered requests never fall back to the full cached list, since it would not
                // match the category.
                if (cached.isNotEmpty() && categoryId == null) Result.success(cached)
                else Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
            }
        } catch (e: Exception) {
            val cached = getCachedMovies()
            if (cached.isNotEmpty() && categoryId == null) Result.success(cached)
            else Result.failure(e)
        }
    }

    /**
     * Same flow as loadMovies; series built here carry an empty season list, which getSeriesDetail
     * fills in.
     */
    internal suspend fun loadSeries(forceRefresh: Boolean, categoryId: String?): Result<List<Series>> {
        if (!forceRefresh && isCacheValid(CACHE_TIMESTAMP_SERIES) && categoryId == null) {
            val cached = getCachedSeries()
            if (cached.isNotEmpty()) return Result.success(cached)
        }
        return try {
            val result = apiService.getSeries(categoryId)
            if (result.isSuccess) {
                val seriesList = result.getOrNull() ?: emptyList()
                val series = seriesList.map {
                    // A null plot, cover or genre becomes an empty string.
                    Series(it.seriesId, it.name, it.plot ?: "", it.cover ?: "",
                        it.genre ?: "", emptyList())
                }
                if (categoryId == null) saveSeriesToCache(series)
                Result.success(series)
            } else {
                val cached = getCachedSeries()
                if (cached.isNotEmpty() && categoryId == null) Result.success(cached)
                else Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
            }
        } catch (e: Exception) {
            val cached = getCachedSeries()
            if (cached.isNotEmpty() && categoryId == null) Result.success(cached)
            else Result.failure(e)
        }
    }

    /**
     * Fresh cached categories first; otherwise the API, whose result is saved, then any stored
     * categories regardless of age, then the failure.
     */
    internal suspend fun fetchVodCategories(forceRefresh: Boolean): Result<List<VodCategory>> {
        // Check cache first
        if (!forceRefresh && isCacheValid(CACHE_TIMESTAMP_MOVIES)) {
            val cached = getCachedVodCategories()
            if (cached.isNotEmpty()) {
                return Result.success(cached)
            }
        }
        
        return try {
            val result = apiService.getVodCategories()
            if (result.isSuccess) {
                val categories = result.getOrNull() ?: emptyList()
                saveVodCategoriesToCache(categories)
                Result.success(categories)
            } else {
                val cached = getCachedVodCategories()
                if (cached.isNotEmpty()) {
                    Result.success(cached)
                } else {
                    Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
                }
            }
        } catch (e: Exception) {
            val cached = getCachedVodCategories()
            if (cached.isNotEmpty()) {
                Result.success(cached)
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * Mirrors fetchVodCategories, using the series timestamp for freshness.
     */
    internal suspend fun fetchSeriesCategories(forceRefresh: Boolean): Result<List<SeriesCategory>> {
        // Check cache first
        if (!forceRefresh && isCacheValid(CACHE_TIMESTAMP_SERIES)) {
            val cached = getCachedSeriesCategories()
            if (cached.isNotEmpty()) {
                return Result.success(cached)
            }
        }
        
        return try {
            val result = apiService.getSeriesCategories()
            if (result.isSuccess) {
                val categories = result.getOrNull() ?: emptyList()
                saveSeriesCategoriesToCache(categories)
                Result.success(categories)
            } else {
                // Fallback to cache even if expired
                val cached = getCachedSeriesCategories()
                if (cached.isNotEmpty()) {
                    Result.success(cached)
                } else {
                    Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
                }
            }
        } catch (e: Exception) {
            val cached = getCachedSeriesCategories()
            if (cached.isNotEmpty()) {
                Result.success(cached)
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * Removes every key in the file, including timestamps and the last-seen history, so every
     * section's next call goes to the API.
     */
    fun clearCache() {
        prefs.edit().clear().apply()
    }
}
