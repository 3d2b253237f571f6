package com.talrabex.pro.tv.data.repository

import com.google.gson.reflect.TypeToken
import com.talrabex.pro.tv.data.Movie

// -------------------------------------------------------------------------
// Helper type tokens for Gson generic deserialization
// -------------------------------------------------------------------------

internal class LastSeenMovieListType : TypeToken<List<Movie>>()
