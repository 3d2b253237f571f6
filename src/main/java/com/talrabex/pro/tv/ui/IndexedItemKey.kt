/*
 * Builds a lazy list key from an index by passing the index and its item to the key function.
 */
package com.talrabex.pro.tv.ui

class IndexedItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
