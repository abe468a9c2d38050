/*
 * Draws the summary at an index as a row and marks it selected when its id matches the selected
 * summary's id. The click handler is remembered, so it is rebuilt only when onSelect or the
 * summary changes.
 */
package com.dalteren.tablet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class BusinessListItemRow(
    private val items: List<BusinessSummary>,
    private val selected: BusinessSummary?,
    private val onSelect: (BusinessSummary) -> Unit,
) {
    @Composable
    fun invoke(itemScope: LazyItemScope, index: Int) {
        val summary = items[index]
        BusinessSummaryRow(
            row = summary,
            selected = selected?.id == summary.id,
            onClick = remember(onSelect, summary) { BusinessSummarySelect(onSelect, summary) }
        )
    }
}
