package com.talrabex.pro.tv.data.repository

import com.talrabex.pro.tv.data.Movie

internal suspend fun ContentRepository.loadMovies(forceRefresh: Boolean, categoryId: String?): Result<List<Movie>> {
        // Only the unfiltered list is cached, so category requests always hit the API.
        if (!forceRefresh && isCacheValid(CACHE_TIMESTAMP_MOVIES) && categoryId == null) {
            val cached = getCachedMovies()
            if (cached.isNotEmpty()) return Result.success(cached)
        }
        return try {
            val result = apiService.getVodStreams(categoryId)
            if (result.isSuccess) {
                val streams = result.getOrNull() ?: emptyList()
                // Icon falls back to cover, then "". The year is the first four characters of
                // releaseDate, so "2021-05-03" gives 2021; a missing or unparsable date gives 0.
                val movies = streams.map {
                    Movie(it.streamId, it.name, it.plot ?: "", it.streamIcon ?: it.cover ?: "",
                        apiService.buildStreamUrl(it.streamId, "movie") ?: "",
                        it.genre ?: "", it.releaseDate?.take(4)?.toIntOrNull() ?: 0)
                }
                // Saving a filtered list would replace the full cached list.
                if (categoryId == null) saveMoviesToCache(movies)
                Result.success(movies)
            } else {
                val cached = getCachedMovies()
                // Cache fallback applies only to unfiltered requests; category requests get the
                // error.
                if (cached.isNotEmpty() && categoryId == null) Result.success(cached)
                else Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
            }
        } catch (e: Exception) {
            val cached = getCachedMovies()
            if (cached.isNotEmpty() && categoryId == null) Result.success(cached)
            else Result.failure(e)
        }
    }
