/*
 * Turns the create pane's state into a callback that takes no arguments and advances the wizard by
 * calling businessCreatePaneMoveNext. The instance stores no result between calls, and each invoke
 * forwards the same holders. Changes made through those holders are therefore shared with the
 * screen that owns them.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

/**
 * The Compose state holders and the line list are shared references, so edits made in the UI after
 * construction reach the next invoke. Booleans, the kind, the optional deposit amount, the API,
 * the coroutine scope and the onCreated callback are fixed at construction, so a changed value
 * needs a new instance.
 */
internal class BusinessCreatePaneMoveNextAction(
    private val isJobInvoice: Boolean,
    private val messageState: MutableState<String?>,
    private val stepState: MutableState<BusinessCreateStep>,
    private val loadedJobState: MutableState<JobLoadData?>,
    private val customerNameState: MutableState<String>,
    private val customerAddressState: MutableState<String>,
    private val lines: SnapshotStateList<JobDraftLine>,
    private val scope: CoroutineScope,
    private val kind: BusinessKind,
    private val api: DalteRenApi,
    private val explicitDepositAmount: Double?,
    private val onCreated: (BusinessSummary) -> Unit,
    private val savingState: MutableState<Boolean>,
    private val selectedCustomerState: MutableState<CustomerAccount?>,
    private val customerEmailState: MutableState<String>,
    private val customerPhoneState: MutableState<String>,
    private val customerPostalCodeState: MutableState<String>,
    private val taxPercentState: MutableState<String>,
    private val memberDiscountState: MutableState<String>,
    private val manualDiscountState: MutableState<String>,
    private val depositPercentState: MutableState<String>,
    private val deliveryDueDateState: MutableState<String>,
    private val noteState: MutableState<String>,
    private val paymentStatusState: MutableState<String>,
    private val paymentMethodIdState: MutableState<String>,
    private val paymentReferenceNoState: MutableState<String>,
    private val paymentNoteState: MutableState<String>,
    private val sourceJobCodeState: MutableState<String>
) : () -> Unit {
    // Every parameter is passed by its own name, so the order here need not match the function's.
    // A parameter added to businessCreatePaneMoveNext without a default breaks this call until it
    // is added to the constructor too, and the same holds for BusinessCreateNextAction, which
    // forwards the same list.
    override fun invoke() = businessCreatePaneMoveNext(
        isJobInvoice = isJobInvoice,
        messageState = messageState,
        stepState = stepState,
        loadedJobState = loadedJobState,
        customerNameState = customerNameState,
        customerAddressState = customerAddressState,
        lines = lines,
        scope = scope,
        kind = kind,
        api = api,
        explicitDepositAmount = explicitDepositAmount,
        onCreated = onCreated,
        savingState = savingState,
        selectedCustomerState = selectedCustomerState,
        customerEmailState = customerEmailState,
        customerPhoneState = customerPhoneState,
        customerPostalCodeState = customerPostalCodeState,
        taxPercentState = taxPercentState,
        memberDiscountState = memberDiscountState,
        manualDiscountState = manualDiscountState,
        depositPercentState = depositPercentState,
        deliveryDueDateState = deliveryDueDateState,
        noteState = noteState,
        paymentStatusState = paymentStatusState,
        paymentMethodIdState = paymentMethodIdState,
        paymentReferenceNoState = paymentReferenceNoState,
        paymentNoteState = paymentNoteState,
        sourceJobCodeState = sourceJobCodeState
    )
}
