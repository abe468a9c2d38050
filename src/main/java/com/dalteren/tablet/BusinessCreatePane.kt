/*
 * Holds every form field as remembered Compose state and hands the same state objects to the step
 * handlers and the content, so a change made by any handler, such as loading a JOB or picking an
 * account, shows at once. The key on kind and initialJobCode throws all of this state away and
 * starts fresh when either one changes. Totals are not stored: they are recomputed on each
 * recomposition from the lines and the typed text, and the content receives both the state holders
 * and these computed numbers.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

/**
 * The create pane of the jobs screen: a new JOB or invoice in three steps (customer, items,
 * payment). It owns the form's state; a non-blank initialJobCode starts an invoice from that JOB and
 * loads it. onCreated receives the record the server created.
 */
@Composable
internal fun BusinessCreatePane(
    api: DalteRenApi,
    kind: BusinessKind,
    initialJobCode: String,
    onCancel: () -> Unit,
    onCreated: (BusinessSummary) -> Unit,
) = key(kind, initialJobCode) {
    // Search, load and create coroutines run in this scope, so they are cancelled when the pane
    // leaves composition or the key changes.
    val scope = rememberCoroutineScope()
    val step = remember { mutableStateOf(BusinessCreateStep.CUSTOMER) }
    val saving = remember { mutableStateOf(false) }
    val jobLoading = remember { mutableStateOf(false) }
    val customerLoading = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    // This starts from initialJobCode but can later be edited or reset, and isJobInvoice follows
    // this value, not the parameter.
    val sourceJobCode = remember { mutableStateOf(initialJobCode) }
    val loadedJob = remember { mutableStateOf<JobLoadData?>(null) }
    // One blank line to start, so the items step opens with a row to type into.
    val lines = remember { mutableStateListOf(JobDraftLine(id = newDraftLineId())) }
    val selectedCustomer = remember { mutableStateOf<CustomerAccount?>(null) }
    val customerResults = remember { mutableStateOf<List<CustomerAccount>>(emptyList()) }
    val presets = remember { mutableStateOf<List<DescriptionPreset>>(emptyList()) }
    val warehouseItems = remember { mutableStateOf<List<WarehouseItem>>(emptyList()) }
    val paymentMethods = remember { mutableStateOf<List<PaymentMethod>>(emptyList()) }
    val customerName = remember { mutableStateOf("") }
    val customerEmail = remember { mutableStateOf("") }
    val customerPhone = remember { mutableStateOf("") }
    val customerAddress = remember { mutableStateOf("") }
    val customerPostalCode = remember { mutableStateOf("") }
    val customerSearch = remember { mutableStateOf("") }
    // The numeric fields are kept as typed text, and blank or unparseable text counts as 0 in the
    // totals below.
    val taxPercent = remember { mutableStateOf("") }
    val memberDiscount = remember { mutableStateOf("") }
    val manualDiscount = remember { mutableStateOf("") }
    val depositPercent = remember { mutableStateOf("") }
    val depositAmount = remember { mutableStateOf("") }
    val deliveryDueDate = remember { mutableStateOf("") }
    val note = remember { mutableStateOf("") }
    // The payment step asks for a method only when this is PAID.
    val paymentStatus = remember { mutableStateOf("PENDING") }
    val paymentMethodId = remember { mutableStateOf("") }
    val paymentReferenceNo = remember { mutableStateOf("") }
    val paymentNote = remember { mutableStateOf("") }

    // Runs once per key: Unit never changes, and a new key restarts this effect along with fresh
    // state.
    LaunchedEffect(Unit) {
        if (initialJobCode.isNotBlank()) {
            // Each helper returns a click handler, and the trailing () runs it now. It launches
            // its own coroutine and returns at once, so the list fetches below run alongside it.
            businessCreatePaneLoadJob(
                scope, api, lines, jobLoading, message, sourceJobCode, loadedJob, selectedCustomer, customerName,
                customerEmail, customerPhone, customerAddress, customerPostalCode, taxPercent, memberDiscount,
                manualDiscount, note
            )()
        } else {
            businessCreatePaneCustomerClear(scope, api, customerLoading, message, customerSearch, customerResults)()
        }
        // The lists below only feed optional pieces (quick add, stock links, payment methods), which
        // show without them.
        api.descriptionPresets().data?.let { presets.value = it }
        api.warehouseItems().data?.let { warehouseItems.value = it }
        api.paymentMethods().data?.let { paymentMethods.value = it }
    }

    val isJobInvoice = kind == BusinessKind.INVOICE && sourceJobCode.value.isNotBlank()
    // Only the lines that pass prepareDraftLines count, which is the same filter the items step
    // checks.
    val subtotal = api.prepareDraftLines(lines).sumOf { it.amount }
    // For example, a subtotal of 200 with tax 5 gives 10, and a blank tax field gives 0.
    val taxAmount = subtotal * (taxPercent.value.toDoubleOrNull() ?: 0.0) / 100
    val discountTotal = (memberDiscount.value.toDoubleOrNull() ?: 0.0) + (manualDiscount.value.toDoubleOrNull() ?: 0.0)
    // Both discounts are amounts, not percents, and are taken off after tax: subtotal 200, tax 10
    // and discounts 15 and 5 give a total of 190.
    val total = subtotal + taxAmount - discountTotal
    // A typed deposit amount wins over the percent; the percent it stands for is shown in the hint.
    val explicitDepositAmount = depositAmount.value.toDoubleOrNull()
    val effectiveDepositPercent = if (explicitDepositAmount != null) {
        // Rounds to two decimals: a deposit of 50 on a total of 190 gives round(2631.58)/100 =
        // 26.32 percent. A total of zero or less shows 0 instead of dividing by it.
        if (total > 0) Math.round(explicitDepositAmount / total * 10000) / 100.0 else 0.0
    } else {
        depositPercent.value.toDoubleOrNull() ?: 0.0
    }
    // A typed amount is used as is; otherwise the percent applies to the total, so 10 percent of
    // 190 gives 19.
    val deposit = explicitDepositAmount ?: (total * effectiveDepositPercent / 100)

    BoxWithConstraints {
        // BusinessCreatePaneContent returns a function of the BoxWithConstraints scope, and this
        // call applies it to that scope.
        BusinessCreatePaneContent(
            onCancel = onCancel,
            kind = kind,
            saving = saving,
            message = message,
            step = step,
            isJobInvoice = isJobInvoice,
            sourceJobCode = sourceJobCode,
            loadedJob = loadedJob,
            jobLoading = jobLoading,
            scope = scope,
            api = api,
            lines = lines,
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
            subtotal = subtotal,
            presets = presets,
            warehouseItems = warehouseItems,
            explicitDepositAmount = explicitDepositAmount,
            effectiveDepositPercent = effectiveDepositPercent,
            depositPercent = depositPercent,
            depositAmount = depositAmount,
            deliveryDueDate = deliveryDueDate,
            paymentStatus = paymentStatus,
            paymentMethodId = paymentMethodId,
            paymentMethods = paymentMethods,
            paymentReferenceNo = paymentReferenceNo,
            paymentNote = paymentNote,
            taxAmount = taxAmount,
            discountTotal = discountTotal,
            total = total,
            deposit = deposit,
            onCreated = onCreated
        )(this)
    }
}
