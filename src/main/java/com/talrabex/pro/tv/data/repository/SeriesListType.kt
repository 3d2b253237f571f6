/*
 * Captures List<Series> via TypeToken so Gson knows each element's class.
 */
package com.talrabex.pro.tv.data.repository

import com.google.gson.reflect.TypeToken
import com.talrabex.pro.tv.data.Series

internal class SeriesListType : TypeToken<List<Series>>()
