/*
 * Gives the key for a list index by applying key to the item at that index.
 */
package com.dalteren.tablet

private class BusinessListKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
