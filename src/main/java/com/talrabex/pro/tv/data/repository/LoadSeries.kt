package com.talrabex.pro.tv.data.repository

import com.talrabex.pro.tv.data.Series

internal suspend fun ContentRepository.loadSeries(forceRefresh: Boolean, categoryId: String?): Result<List<Series>> {
        // Only the unfiltered list is cached, so category requests always hit the API.
        if (!forceRefresh && isCacheValid(CACHE_TIMESTAMP_SERIES) && categoryId == null) {
            val cached = getCachedSeries()
            if (cached.isNotEmpty()) return Result.success(cached)
        }
        return try {
            val result = apiService.getSeries(categoryId)
            if (result.isSuccess) {
                val seriesList = result.getOrNull() ?: emptyList()
                val series = seriesList.map {
                    // Missing plot, cover and genre become "", and the last field is always an
                    // empty list.
                    Series(it.seriesId, it.name, it.plot ?: "", it.cover ?: "",
                        it.genre ?: "", emptyList())
                }
                // Saving a filtered list would replace the full cached list.
                if (categoryId == null) saveSeriesToCache(series)
                Result.success(series)
            } else {
                val cached = getCachedSeries()
                // Cache fallback applies only to unfiltered requests; category requests get the
                // error.
                if (cached.isNotEmpty() && categoryId == null) Result.success(cached)
                else Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
            }
        } catch (e: Exception) {
            val cached = getCachedSeries()
            if (cached.isNotEmpty() && categoryId == null) Result.success(cached)
            else Result.failure(e)
        }
    }
