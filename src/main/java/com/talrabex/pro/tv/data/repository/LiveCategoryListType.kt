/*
 * Subclassing TypeToken keeps the erased List<LiveCategory> type readable for Gson
 * deserialization.
 */
package com.talrabex.pro.tv.data.repository

import com.google.gson.reflect.TypeToken
import com.talrabex.pro.tv.data.api.LiveCategory

internal class LiveCategoryListType : TypeToken<List<LiveCategory>>()
