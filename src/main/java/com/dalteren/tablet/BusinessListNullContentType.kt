/*
 * Content-type function that returns null for every item, so all items share one type.
 */
package com.dalteren.tablet

internal object BusinessListNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
