package com.talrabex.pro.tv.ui

import com.talrabex.pro.tv.data.LiveChannel

internal class ChannelContentType(
    private val items: List<LiveChannel>
) : (Int) -> Any {

    // Every channel row shares the same content type.
    override fun invoke(index: Int): Any {
        // The item is read only so that an invalid index still throws.
        items[index]
        return "channel"
    }
}
