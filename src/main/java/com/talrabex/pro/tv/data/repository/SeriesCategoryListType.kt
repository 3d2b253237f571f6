/*
 * Preserves the generic List<SeriesCategory> type that Gson needs to deserialize lists.
 */
package com.talrabex.pro.tv.data.repository

import com.google.gson.reflect.TypeToken
import com.talrabex.pro.tv.data.api.SeriesCategory

internal class SeriesCategoryListType : TypeToken<List<SeriesCategory>>()
