/*
 * Click handler that passes its stored summary to onSelect each time it runs.
 */
package com.dalteren.tablet

internal class BusinessSummarySelect(
    private val onSelect: (BusinessSummary) -> Unit,
    private val row: BusinessSummary,
) : () -> Unit {
    override fun invoke() {
        onSelect(row)
    }
}
