package com.talrabex.pro.tv.data.repository

import com.talrabex.pro.tv.data.api.SeriesCategory

private suspend fun ContentRepository.fetchSeriesCategories(forceRefresh: Boolean): Result<List<SeriesCategory>> {
        // Check cache first
        if (!forceRefresh && isCacheValid(CACHE_TIMESTAMP_SERIES)) {
            val cached = getCachedSeriesCategories()
            // An empty cache counts as a miss, so a fresh but empty cache still goes to the
            // network.
            if (cached.isNotEmpty()) {
                return Result.success(cached)
            }
        }
        
        return try {
            val result = apiService.getSeriesCategories()
            if (result.isSuccess) {
                // A null success value becomes an empty list, and that empty list is still cached.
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
            // Thrown errors get the same stale-cache fallback as a failed result.
            val cached = getCachedSeriesCategories()
            if (cached.isNotEmpty()) {
                Result.success(cached)
            } else {
                Result.failure(e)
            }
        }
    }
