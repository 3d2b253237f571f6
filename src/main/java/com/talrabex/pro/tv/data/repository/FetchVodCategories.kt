package com.talrabex.pro.tv.data.repository

import com.talrabex.pro.tv.data.api.VodCategory

/**
 * Same flow as the series fetch: valid cache first, then network, then any non-empty cache even if
 * expired.
 */
private suspend fun ContentRepository.fetchVodCategories(forceRefresh: Boolean): Result<List<VodCategory>> {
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
                // A null success value is cached as an empty list.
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
            // A thrown error surfaces only when no cached categories exist.
            val cached = getCachedVodCategories()
            if (cached.isNotEmpty()) {
                Result.success(cached)
            } else {
                Result.failure(e)
            }
        }
    }
