/*
 * Anonymous-style subclass records List<Movie> so Gson builds Movie elements, not maps.
 */
package com.talrabex.pro.tv.data.repository

import com.google.gson.reflect.TypeToken
import com.talrabex.pro.tv.data.Movie

internal class MovieListType : TypeToken<List<Movie>>()
