/*
 * Key selector for lazy lists that uses each business summary's id as its key.
 */
package com.dalteren.tablet

internal object BusinessIdKey : (BusinessSummary) -> Any {
    override fun invoke(summary: BusinessSummary): Any {
        return summary.id
    }
}
