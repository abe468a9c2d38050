/*
 * Gives the content type for a list index by applying contentType to the item at that index; an
 * index outside the list throws.
 */
package com.dalteren.tablet

internal class BusinessListContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
