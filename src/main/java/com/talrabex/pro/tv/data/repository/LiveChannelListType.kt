/*
 * Keeps the full List<LiveChannel> type, which erasure would lose, for Gson.
 */
package com.talrabex.pro.tv.data.repository

import com.google.gson.reflect.TypeToken
import com.talrabex.pro.tv.data.LiveChannel

internal class LiveChannelListType : TypeToken<List<LiveChannel>>()
