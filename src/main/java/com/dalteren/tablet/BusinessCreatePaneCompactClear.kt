package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Clear button of the compact customer step; it clears as the wide layout does.
internal fun businessCreatePaneCompactClear(
    scope: CoroutineScope,
    api: DalteRenApi,
    customerLoading: MutableState<Boolean>,
    message: MutableState<String?>,
    customerSearch: MutableState<String>,
    customerResults: MutableState<List<CustomerAccount>>,
): () -> Unit = businessCreatePaneCustomerClear(scope, api, customerLoading, message, customerSearch, customerResults)
