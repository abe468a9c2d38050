/*
 * Closes the detail view by clearing the selection and the loaded detail and setting the detail
 * loading flag back to false.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class JobsScreenClearDetail(
    private val selected: MutableState<BusinessSummary?>,
    private val detail: MutableState<BusinessDetail?>,
    private val detailLoading: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selected.value = null
        detail.value = null
        detailLoading.value = false
    }
}
