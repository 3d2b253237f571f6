/*
 * Records List<VodCategory> at runtime, letting Gson deserialize typed category lists.
 */
package com.talrabex.pro.tv.data.repository

import com.google.gson.reflect.TypeToken
import com.talrabex.pro.tv.data.api.VodCategory

internal class VodCategoryListType : TypeToken<List<VodCategory>>()
