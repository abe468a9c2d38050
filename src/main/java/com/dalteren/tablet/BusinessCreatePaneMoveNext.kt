/*
 * Given the pane's state holders, reads the current step and either advances stepState by one or
 * writes a message; a check moves the step only when it leaves messageState null. Only the payment
 * step calls the server, and it sets savingState around the create call so the header's Cancel
 * stays off until the call returns. The JOB and invoice calls send the same customer, line, tax,
 * discount, note and payment fields. Only the JOB call adds deposit and delivery date, and only
 * the invoice call adds the source JOB code.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The one place that checks each step of the create pane: the customer (or, for an invoice from a
 * JOB, the loaded JOB), then the lines, then the payment. A failed check shows its message and keeps
 * the step; on the payment step it creates the JOB or invoice and hands the new record to onCreated.
 */
internal fun businessCreatePaneMoveNext(
    isJobInvoice: Boolean,
    messageState: MutableState<String?>,
    stepState: MutableState<BusinessCreateStep>,
    loadedJobState: MutableState<JobLoadData?>,
    customerNameState: MutableState<String>,
    customerAddressState: MutableState<String>,
    lines: SnapshotStateList<JobDraftLine>,
    scope: CoroutineScope,
    kind: BusinessKind,
    api: DalteRenApi,
    explicitDepositAmount: Double?,
    onCreated: (BusinessSummary) -> Unit,
    savingState: MutableState<Boolean>,
    selectedCustomerState: MutableState<CustomerAccount?>,
    customerEmailState: MutableState<String>,
    customerPhoneState: MutableState<String>,
    customerPostalCodeState: MutableState<String>,
    taxPercentState: MutableState<String>,
    memberDiscountState: MutableState<String>,
    manualDiscountState: MutableState<String>,
    depositPercentState: MutableState<String>,
    deliveryDueDateState: MutableState<String>,
    noteState: MutableState<String>,
    paymentStatusState: MutableState<String>,
    paymentMethodIdState: MutableState<String>,
    paymentReferenceNoState: MutableState<String>,
    paymentNoteState: MutableState<String>,
    sourceJobCodeState: MutableState<String>,
) {
    when (stepState.value) {
        BusinessCreateStep.CUSTOMER -> {
            // A picked account stands in for the typed name and address, so those two checks apply
            // only when no account is picked.
            val noAccount = selectedCustomerState.value == null
            messageState.value = when {
                // For an invoice from a JOB only the loaded JOB matters, because the customer
                // fields come from it.
                isJobInvoice && loadedJobState.value == null -> "Load the JOB code first"
                !isJobInvoice && noAccount && customerNameState.value.isBlank() -> "Customer name ထည့်ပါ"
                !isJobInvoice && noAccount && customerAddressState.value.isBlank() -> "Customer address ထည့်ပါ"
                else -> null
            }
            if (messageState.value == null) stepState.value = BusinessCreateStep.ITEMS
        }
        BusinessCreateStep.ITEMS -> {
            // The same rule the API sends by: a line needs a description and a positive amount.
            messageState.value = if (api.prepareDraftLines(lines).isEmpty()) "အနည်းဆုံး item တစ်ခုနဲ့ amount ထည့်ပါ" else null
            if (messageState.value == null) stepState.value = BusinessCreateStep.PAYMENT
        }
        BusinessCreateStep.PAYMENT -> {
            // Only PAID needs a method; any other status may leave it blank.
            if (paymentStatusState.value == "PAID" && paymentMethodIdState.value.isBlank()) {
                messageState.value = "Payment method ရွေးပါ"
                // Leaves before saving is set, so nothing is sent and saving stays false.
                return
            }
            // Set before launching so Cancel turns off at once; it is cleared after the call
            // returns, whether or not it succeeded.
            savingState.value = true
            messageState.value = null
            scope.launch {
                // Blank or unparseable text goes out as 0, the same fallback the pane's totals
                // use.
                val taxPercent = taxPercentState.value.toDoubleOrNull() ?: 0.0
                val memberDiscount = memberDiscountState.value.toDoubleOrNull() ?: 0.0
                val manualDiscount = manualDiscountState.value.toDoubleOrNull() ?: 0.0
                val result = if (kind == BusinessKind.JOB) {
                    // Both the deposit percent text and the parsed deposit amount are sent.
                    // lines.toList() copies the state list, so edits made during the call do not
                    // reach the request.
                    api.createJob(
                        selectedCustomerState.value,
                        customerNameState.value.trim(),
                        customerEmailState.value.trim(),
                        customerPhoneState.value.trim(),
                        customerAddressState.value.trim(),
                        customerPostalCodeState.value,
                        lines.toList(),
                        taxPercent,
                        memberDiscount,
                        manualDiscount,
                        depositPercentState.value.toDoubleOrNull() ?: 0.0,
                        explicitDepositAmount,
                        deliveryDueDateState.value,
                        noteState.value.trim(),
                        paymentStatusState.value,
                        paymentMethodIdState.value,
                        paymentReferenceNoState.value.trim(),
                        paymentNoteState.value.trim()
                    )
                } else {
                    // An empty code is sent when the invoice is not from a JOB, including after
                    // the code was reset.
                    api.createInvoice(
                        if (isJobInvoice) sourceJobCodeState.value else "",
                        selectedCustomerState.value,
                        customerNameState.value.trim(),
                        customerEmailState.value.trim(),
                        customerPhoneState.value.trim(),
                        customerAddressState.value.trim(),
                        customerPostalCodeState.value,
                        lines.toList(),
                        taxPercent,
                        memberDiscount,
                        manualDiscount,
                        noteState.value.trim(),
                        paymentStatusState.value,
                        paymentMethodIdState.value,
                        paymentReferenceNoState.value.trim(),
                        paymentNoteState.value.trim()
                    )
                }
                savingState.value = false
                val created = result.data
                // A success without data is treated as a failure and shows a message built from
                // the kind's label.
                if (result.isSuccess && created != null) onCreated(created) else messageState.value = result.error ?: "Failed to create ${kind.label}"
            }
        }
    }
}
