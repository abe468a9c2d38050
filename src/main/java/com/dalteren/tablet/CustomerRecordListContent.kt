/*
 * Adds one CustomerRecordRow per summary to a lazy list, and each row's click passes that row to
 * onSelect.
 */
package com.dalteren.tablet

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember

/** Lists the record rows, keyed by their id. */
internal class CustomerRecordListContent(
    private val rows: List<BusinessSummary>,
    private val onSelect: (BusinessSummary) -> Unit,
) : (LazyListScope) -> Unit {
    override operator fun invoke(listScope: LazyListScope) {
        // Ids must be unique, because lazy lists reject duplicate keys; remember rebuilds the
        // click lambda only when onSelect or the row changes.
        listScope.items(rows, key = { row -> row.id }, itemContent = { row ->
            val onClick = remember(onSelect, row) {
                { onSelect(row) }
            }
            CustomerRecordRow(row, onClick)
        })
    }

}
