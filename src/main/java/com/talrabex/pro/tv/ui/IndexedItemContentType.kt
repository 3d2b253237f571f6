package com.talrabex.pro.tv.ui

class IndexedItemContentType(
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * Reading items[index] still throws for an index outside the list.
     */
    override fun invoke(index: Int): Any? {
        // All items share the default content type
        items[index]
        return null
    }
}
