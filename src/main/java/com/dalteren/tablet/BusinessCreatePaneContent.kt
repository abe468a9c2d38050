/*
 * Lays out a multi-step form for creating a business document as one scrolling list, with every
 * editable field held in Compose state that the caller owns. The class only keeps references to
 * those states and passes them on to the step sections, so an edit made in one section is seen by
 * every other section and by the action row. The sections shown are chosen from step.value on each
 * pass: the customer card, the item editors, or the group of four payment items. The header, step
 * indicator and action row surround whichever step is active. Money figures such as subtotal,
 * total and deposit arrive as plain numbers rather than state, so they show the values this
 * instance was built with.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own. Every MutableState and the lines list are shared with the caller,
 * while the plain Double and Boolean values are fixed for the life of this instance, so new totals
 * or a change of isJobInvoice need a new instance.
 */
class BusinessCreatePaneContent(
    private val onCancel: () -> Unit,
    private val kind: BusinessKind,
    private val saving: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val step: MutableState<BusinessCreateStep>,
    private val isJobInvoice: Boolean,
    private val sourceJobCode: MutableState<String>,
    private val loadedJob: MutableState<JobLoadData?>,
    private val jobLoading: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val lines: SnapshotStateList<JobDraftLine>,
    private val selectedCustomer: MutableState<CustomerAccount?>,
    private val customerName: MutableState<String>,
    private val customerEmail: MutableState<String>,
    private val customerPhone: MutableState<String>,
    private val customerAddress: MutableState<String>,
    private val customerPostalCode: MutableState<String>,
    private val taxPercent: MutableState<String>,
    private val memberDiscount: MutableState<String>,
    private val manualDiscount: MutableState<String>,
    private val note: MutableState<String>,
    private val customerSearch: MutableState<String>,
    private val customerResults: MutableState<List<CustomerAccount>>,
    private val customerLoading: MutableState<Boolean>,
    private val subtotal: Double,
    private val presets: MutableState<List<DescriptionPreset>>,
    private val warehouseItems: MutableState<List<WarehouseItem>>,
    private val explicitDepositAmount: Double?,
    private val effectiveDepositPercent: Double,
    private val depositPercent: MutableState<String>,
    private val depositAmount: MutableState<String>,
    private val deliveryDueDate: MutableState<String>,
    private val paymentStatus: MutableState<String>,
    private val paymentMethodId: MutableState<String>,
    private val paymentMethods: MutableState<List<PaymentMethod>>,
    private val paymentReferenceNo: MutableState<String>,
    private val paymentNote: MutableState<String>,
    private val taxAmount: Double,
    private val discountTotal: Double,
    private val total: Double,
    private val deposit: Double,
    private val onCreated: (BusinessSummary) -> Unit
) {
    // Emits the list in a fixed order: header, optional message, step indicator, the sections for
    // the current step, then the action row. The scope argument is used only to read the available
    // width.
    @Composable
    operator fun invoke(boxWithConstraints: BoxWithConstraintsScope) {
        // Narrow panes get tighter padding and spacing
        val compact = boxWithConstraints.maxWidth < 620.dp

        // For example, a 600dp wide pane is compact and gets 14dp padding with 10dp gaps. A 620dp
        // pane is not compact, because the test is strictly less than, and gets 20dp padding with
        // 12dp gaps.
        LazyColumn(
            modifier = Modifier.padding(if (compact) 14.dp else 20.dp),
            verticalArrangement = Arrangement.spacedBy(if (compact) 10.dp else 12.dp)
        ) {
            item {
                BusinessCreateHeader(
                    compact = compact,
                    onCancel = onCancel,
                    kind = kind,
                    saving = saving
                )
            }
            // The message card is added only while message holds a non-null value, so setting it
            // back to null removes the item from the list.
            if (message.value != null) item { BusinessCreateMessageCard(message = message)(this) }
            item { BusinessCreateStepIndicator(compact = compact, step = step) }
            // The customer step is handed more than customer fields: it also gets the lines list,
            // subtotal, the tax, discount and note states, and the job lookup states together with
            // the api and scope.
            if (step.value == BusinessCreateStep.CUSTOMER) item {
                DetailCard("Customer") { BusinessCreateCustomerStep(
                    kind = kind,
                    compact = compact,
                    isJobInvoice = isJobInvoice,
                    sourceJobCode = sourceJobCode,
                    loadedJob = loadedJob,
                    jobLoading = jobLoading,
                    saving = saving,
                    scope = scope,
                    api = api,
                    lines = lines,
                    message = message,
                    selectedCustomer = selectedCustomer,
                    customerName = customerName,
                    customerEmail = customerEmail,
                    customerPhone = customerPhone,
                    customerAddress = customerAddress,
                    customerPostalCode = customerPostalCode,
                    taxPercent = taxPercent,
                    memberDiscount = memberDiscount,
                    manualDiscount = manualDiscount,
                    note = note,
                    customerSearch = customerSearch,
                    customerResults = customerResults,
                    customerLoading = customerLoading,
                    subtotal = subtotal
                ) }
            }
            // Quick add is left out entirely when no presets are loaded, so an empty preset list
            // leaves only the item editor on this step.
            if (step.value == BusinessCreateStep.ITEMS && presets.value.isNotEmpty()) item {
                BusinessCreatePaneQuickAdd(presets = presets, lines = lines)
            }
            // stockLinksEnabled is the negation of isJobInvoice, so a job invoice gets the item
            // editor without stock links.
            if (step.value == BusinessCreateStep.ITEMS) item { ItemsItemContent(lines = lines, stockLinksEnabled = !isJobInvoice, compact = compact, warehouseItems = warehouseItems) }
            // The payment step adds four items in this order: the tax, discount and deposit
            // inputs, the note, the payment details, and the money summary.
            if (step.value == BusinessCreateStep.PAYMENT) {
                item {
                    // Both the explicit deposit amount and the derived deposit percentage are
                    // passed here, alongside the raw depositPercent and depositAmount text states.
                    DetailCard("Tax, discount and deposit") { BusinessCreatePayment(
                        compact = compact,
                        kind = kind,
                        explicitDepositAmount = explicitDepositAmount,
                        effectiveDepositPercent = effectiveDepositPercent,
                        taxPercent = taxPercent,
                        memberDiscount = memberDiscount,
                        manualDiscount = manualDiscount,
                        depositPercent = depositPercent,
                        depositAmount = depositAmount,
                        deliveryDueDate = deliveryDueDate
                    ) }
                }
                item { BusinessCreateNote(note = note, kind = kind) }
                item {
                    PaymentSectionItem(
                        compact = compact,
                        paymentStatus = paymentStatus,
                        paymentMethodId = paymentMethodId,
                        paymentMethods = paymentMethods,
                        paymentReferenceNo = paymentReferenceNo,
                        paymentNote = paymentNote
                    )(this)
                }
                item {
                    // The summary shows the precomputed figures given to this class, not values
                    // recalculated from the current text fields.
                    BusinessCreatePaneSummaryItem(
                        subtotal = subtotal,
                        taxAmount = taxAmount,
                        discountTotal = discountTotal,
                        kind = kind,
                        total = total,
                        deposit = deposit
                    )(this)
                }
            }
            // The action row is added on every step. It receives step, saving, message, the api,
            // scope and onCreated, plus nearly every form state, but not the computed totals or
            // the depositAmount text.
            item {
                BusinessCreateActionRow(
                    step = step,
                    saving = saving,
                    isJobInvoice = isJobInvoice,
                    message = message,
                    loadedJob = loadedJob,
                    customerName = customerName,
                    customerAddress = customerAddress,
                    lines = lines,
                    scope = scope,
                    kind = kind,
                    api = api,
                    explicitDepositAmount = explicitDepositAmount,
                    onCreated = onCreated,
                    selectedCustomer = selectedCustomer,
                    customerEmail = customerEmail,
                    customerPhone = customerPhone,
                    customerPostalCode = customerPostalCode,
                    taxPercent = taxPercent,
                    memberDiscount = memberDiscount,
                    manualDiscount = manualDiscount,
                    depositPercent = depositPercent,
                    deliveryDueDate = deliveryDueDate,
                    note = note,
                    paymentStatus = paymentStatus,
                    paymentMethodId = paymentMethodId,
                    paymentReferenceNo = paymentReferenceNo,
                    paymentNote = paymentNote,
                    sourceJobCode = sourceJobCode
                )(this)
            }
        }
    }
}
