package com.talrabex.pro.tv.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.talrabex.pro.tv.StubServer
import com.talrabex.pro.tv.data.Movie
import com.talrabex.pro.tv.data.api.ApiService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val api = ApiService(context)
    private val repository = ContentRepository(context, api)
    /**
     * Seeding this file is what loadMovies later reads as its cache.
     */
    private val prefs = context.getSharedPreferences("LunaTV_Cache", Context.MODE_PRIVATE)
    private val cachedMovie = Movie(id = "9", title = "Cached Only")

    @Before
    fun setUp() = runBlocking {
        StubServer.start()
        api.authenticate("123456").getOrThrow()
        Unit
    }

    /** A movie list that only the cache holds, saved hoursAgo hours ago. */
    private fun seedMovies(hoursAgo: Long) {
        // commit writes at once, so the next load sees the entry; 23 hours back is 23 × 3,600,000
        // = 82,800,000 ms before now.
        prefs.edit().putString("cache_movies", Gson().toJson(listOf(cachedMovie)))
            .putLong("cache_timestamp_movies", System.currentTimeMillis() - hoursAgo * 3_600_000).commit()
    }

    /**
     * false asks for no forced refresh and null for no category, the only case that reads and
     * writes the cache.
     */
    private fun titles() = runBlocking { repository.loadMovies(false, null).getOrThrow().map { it.title } }

    @Test
    fun cacheHitsInside24HoursAndMissesAfter() {
        // 23 hours is inside the 24-hour limit, so the cached list is returned; at 25 hours the
        // server's 5 movies come back.
        seedMovies(hoursAgo = 23)
        assertEquals(listOf("Cached Only"), titles())
        seedMovies(hoursAgo = 25)
        assertEquals(5, titles().size)
        // The fetch saved the full list with a new timestamp.
        assertEquals(5, titles().size)
    }

    @Test
    fun forceRefreshSkipsAValidCache() = runBlocking {
        // A cache only one hour old is still skipped when forceRefresh is true.
        seedMovies(hoursAgo = 1)
        val movies = repository.loadMovies(true, null).getOrThrow()
        assertEquals(5, movies.size)
        val first = movies.first { it.id == "1001" }
        assertEquals(2021, first.year)
        assertEquals("Action", first.genre)
    }

    @Test
    fun staleCacheServesWhenServerFails() = runBlocking {
        seedMovies(hoursAgo = 48)
        // The wrong password makes the server fetch fail, and the 48-hour-old cache is served
        // instead of an error.
        ApiService.password = "wrong"
        assertEquals(listOf("Cached Only"), titles())
        // A category request gets no fallback.
        assertTrue(repository.loadMovies(false, "10").isFailure)
    }

    @Test
    fun categoryRequestIsNotCached() = runBlocking {
        seedMovies(hoursAgo = 1)
        // The category result is not cached: the following uncategorized load still returns the
        // seeded movie.
        assertEquals(listOf("Desert Chase", "Harbor Heist"), repository.loadMovies(false, "10").getOrThrow().map { it.title })
        assertEquals(listOf("Cached Only"), titles())
    }

    @Test
    fun lastSeenKeepsTwentyNewestWithoutRepeatsUntilCleared() {
        (1..22).forEach { repository.saveLastSeen(Movie(id = "$it", title = "M$it")) }
        // Saving id 5 again moves it to the front instead of adding a copy; of 22 distinct movies
        // only the 20 newest remain.
        repository.saveLastSeen(Movie(id = "5", title = "M5"))
        val ids = repository.getLastSeen().map { it.id }
        assertEquals(20, ids.size)
        assertEquals(listOf("5", "22", "21"), ids.take(3))
        assertEquals(1, ids.count { it == "5" })
        seedMovies(hoursAgo = 1)
        // clearCache empties the last-seen list as well as the movie cache, so the next load goes
        // to the server.
        repository.clearCache()
        assertTrue(repository.getLastSeen().isEmpty())
        assertEquals(5, titles().size)
    }

    @Test
    fun seriesDetailSortsSeasonsAndEpisodesWithStreamUrls() = runBlocking {
        // Seasons and their episodes come back sorted by number.
        val series = repository.getSeriesDetail("501").getOrThrow()
        assertEquals(listOf(1, 2), series.seasons.map { it.seasonNumber })
        assertEquals(listOf(1, 2), series.seasons[1].episodes.map { it.episodeNumber })
        // Each episode's URL is built with the series path segment and its own mkv extension, and
        // getEpisodeVideoUrl finds the same one by series and episode id.
        assertEquals("http://player.example:8080/series/demo/demo123/5022.mkv", series.seasons[1].episodes[1].videoUrl)
        assertEquals("http://player.example:8080/series/demo/demo123/5022.mkv", repository.getEpisodeVideoUrl("501", "5022").getOrThrow())
    }
}
