package com.dalteren.tablet

import androidx.compose.runtime.MutableState

/**
 * Picks an existing account: fills the customer fields from it and sets the member discount to the
 * account group's percent of the subtotal (to the cent).
 */
internal fun businessCreatePaneAccountPick(
    result: CustomerAccount,
    subtotal: Double,
    selectedCustomer: MutableState<CustomerAccount?>,
    customerSearch: MutableState<String>,
    customerName: MutableState<String>,
    customerEmail: MutableState<String>,
    customerPhone: MutableState<String>,
    customerAddress: MutableState<String>,
    customerPostalCode: MutableState<String>,
    memberDiscount: MutableState<String>,
    message: MutableState<String?>,
): () -> Unit = {
    selectedCustomer.value = result
    customerSearch.value = result.fullName
    customerName.value = result.fullName
    customerEmail.value = result.email
    customerPhone.value = result.phone
    customerAddress.value = result.address
    customerPostalCode.value = result.postalCode
    memberDiscount.value = cleanNumber(Math.round(subtotal * result.discountPercent) / 100.0)
    message.value = null
}
