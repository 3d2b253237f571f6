package com.talrabex.pro.tv.data.repository

import com.talrabex.pro.tv.data.LiveChannel

internal suspend fun ContentRepository.loadLiveChannels(forceRefresh: Boolean, categoryId: String?): Result<List<LiveChannel>> {
        // Channels share the live timestamp with categories.
        if (!forceRefresh && isCacheValid(CACHE_TIMESTAMP_LIVE)) {
            val cached = getCachedLiveChannels()
            if (cached.isNotEmpty()) {
                // A category with no cached channels goes to the API instead of returning an empty
                // success.
                return if (categoryId != null) {
                    val filtered = cached.filter { it.categoryId == categoryId }
                    if (filtered.isNotEmpty()) Result.success(filtered)
                    else fetchLiveChannelsFromApi(categoryId)
                } else Result.success(cached)
            }
        }
        return fetchLiveChannelsFromApi(categoryId)
    }
