package com.talrabex.pro.tv.data.repository

import com.talrabex.pro.tv.data.api.LiveCategory

internal suspend fun ContentRepository.loadLiveCategories(forceRefresh: Boolean): Result<List<LiveCategory>> {
        // Try cache first
        if (!forceRefresh && isCacheValid(CACHE_TIMESTAMP_LIVE)) {
            val cached = getCachedLiveCategories()
            // An empty cache counts as a miss, so the API is tried.
            if (cached.isNotEmpty()) return Result.success(cached)
        }

        // Try API
        return try {
            val result = apiService.getLiveCategories()
            if (result.isSuccess) {
                // A null payload becomes an empty list, which still overwrites the cache.
                val categories = result.getOrNull() ?: emptyList()
                saveLiveCategoriesToCache(categories)
                Result.success(categories)
            } else {
                // On API failure, any non-empty cache beats returning the error.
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
