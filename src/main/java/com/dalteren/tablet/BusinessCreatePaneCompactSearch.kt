package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Search button of the compact customer step; it searches as the wide layout does.
internal fun businessCreatePaneCompactSearch(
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
): () -> Unit = businessCreatePaneCustomerSearch(
    scope, api, customerLoading, message, customerSearch, subtotal, selectedCustomer, customerName, customerEmail,
    customerPhone, customerAddress, customerPostalCode, memberDiscount, customerResults
)
