/*
 * Supplies a remembered callback that switches the screen from a record's detail to creating an
 * invoice tied to that record.
 */
package com.dalteren.tablet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun rememberCreateInvoiceAction(
    createInvoiceJobCodeState: MutableState<String>,
    creatingKindState: MutableState<BusinessKind?>,
    selectedState: MutableState<BusinessSummary?>,
    detailState: MutableState<BusinessDetail?>
): (BusinessDetail) -> Unit = remember(createInvoiceJobCodeState, creatingKindState, selectedState, detailState) {
    // remember keeps one action instance until one of the four state keys changes.
    CreateInvoiceAction(
        createInvoiceJobCodeState = createInvoiceJobCodeState,
        creatingKindState = creatingKindState,
        selectedState = selectedState,
        detailState = detailState
    )
}

private class CreateInvoiceAction(
    private val createInvoiceJobCodeState: MutableState<String>,
    private val creatingKindState: MutableState<BusinessKind?>,
    private val selectedState: MutableState<BusinessSummary?>,
    private val detailState: MutableState<BusinessDetail?>
) : (BusinessDetail) -> Unit {
    /**
     * Copies the record's code into the invoice job-code state and sets the creation mode to
     * INVOICE. It then clears both the selected summary and the loaded detail. All four writes are
     * plain state updates with no API call.
     */
    override fun invoke(detail: BusinessDetail) {
        createInvoiceJobCodeState.value = detail.code
        creatingKindState.value = BusinessKind.INVOICE
        selectedState.value = null
        detailState.value = null
    }
}
