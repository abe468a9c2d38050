package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Clear button of the customer step: empties the search text and lists the customers again without
 * a search (the list the pane opens with).
 */
internal fun businessCreatePaneCustomerClear(
    scope: CoroutineScope,
    api: DalteRenApi,
    customerLoading: MutableState<Boolean>,
    message: MutableState<String?>,
    customerSearch: MutableState<String>,
    customerResults: MutableState<List<CustomerAccount>>,
): () -> Unit = {
    customerSearch.value = ""
    customerLoading.value = true
    message.value = null
    scope.launch {
        // An empty query lists customers without a filter.
        val result = api.customers("")
        customerLoading.value = false
        // A failed call empties the list rather than keeping old results. Its error, which may be
        // null, becomes the message.
        customerResults.value = result.data.orEmpty()
        if (!result.isSuccess) message.value = result.error
    }
}
