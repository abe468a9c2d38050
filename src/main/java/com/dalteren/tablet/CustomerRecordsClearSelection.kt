/*
 * Clears the current record selection by setting the selected summary, and then its loaded detail,
 * to null.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class CustomerRecordsClearSelection(
    private val selected: MutableState<BusinessSummary?>,
    private val detail: MutableState<BusinessDetail?>,
) : () -> Unit {
    override fun invoke() {
        setSelected(selected, null)
        setDetail(detail, null)
    }
}
