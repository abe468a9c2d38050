/*
 * Runs the lookup in a coroutine and, on success, replaces the shown results. A lone result goes
 * through businessCreatePaneAccountPick, so the search box becomes that account's full name and
 * the member discount is recomputed from the subtotal passed in here.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Search button of the customer step: lists the accounts that match the search text. A single
 * match is picked at once, as if its card were tapped.
 */
internal fun businessCreatePaneCustomerSearch(
    scope: CoroutineScope,
    api: DalteRenApi,
    customerLoading: MutableState<Boolean>,
    message: MutableState<String?>,
    customerSearch: MutableState<String>,
    subtotal: Double,
    selectedCustomer: MutableState<CustomerAccount?>,
    customerName: MutableState<String>,
    customerEmail: MutableState<String>,
    customerPhone: MutableState<String>,
    customerAddress: MutableState<String>,
    customerPostalCode: MutableState<String>,
    memberDiscount: MutableState<String>,
    customerResults: MutableState<List<CustomerAccount>>,
): () -> Unit = {
    customerLoading.value = true
    message.value = null
    scope.launch {
        // The query is read when the coroutine body runs, not when the handler is built.
        val query = customerSearch.value
        val result = api.customers(query)
        customerLoading.value = false
        val found = result.data
        // A success that carries null data falls to the error branch.
        if (result.isSuccess && found != null) {
            customerResults.value = found
            // An empty result empties the list and quotes the trimmed query, e.g. "No customer
            // found for "abc"".
            if (found.isEmpty()) message.value = "No customer found for \"${query.trim()}\""
            found.singleOrNull()?.let { account ->
                businessCreatePaneAccountPick(
                    account,
                    subtotal,
                    selectedCustomer,
                    customerSearch,
                    customerName,
                    customerEmail,
                    customerPhone,
                    customerAddress,
                    customerPostalCode,
                    memberDiscount,
                    message
                )()
            }
        } else {
            // On failure the earlier results stay as they were.
            message.value = result.error ?: "Customer search failed"
        }
    }
}
