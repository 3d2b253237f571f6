package com.talrabex.pro.tv.ui

import com.talrabex.pro.tv.data.LiveChannel

internal class IndexedItemKey(
    private val key: (Int, LiveChannel) -> Any,
    private val items: List<LiveChannel>
) : (Int) -> Any {

    /**
     * Turns an (index, channel) key into the index-only form; p1 must be a valid index in items.
     */
    override fun invoke(p1: Int): Any = key(p1, items[p1])
}
