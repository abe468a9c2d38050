/*
 * Holds the edit form for one record in remembered Compose state, seeded once from the
 * BusinessDetail. The totals are recomputed on every recomposition from the current field text.
 * Presets and warehouse items load once in the background. The state holders and derived numbers
 * all go to BusinessEditPaneBox together with the api and onSaved. The key on detail.id drops all
 * remembered state when a different record is shown, so one record's edits never carry over to
 * another.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.toMutableStateList

/**
 * The edit pane of the jobs screen for one JOB or invoice: its fields start from the record, the
 * totals follow the fields, and Save sends the form. onSaved receives the server's updated summary.
 */
@Composable
internal fun BusinessEditPane(
    api: DalteRenApi,
    detail: BusinessDetail,
    onCancel: () -> Unit,
    onSaved: (BusinessSummary) -> Unit,
) = key(detail.id) {
    // Only a JOB takes an explicit deposit amount and computes its own deposit; any other kind
    // uses the record's depositOrCredit.
    val isJob = detail.kind == BusinessKind.JOB
    val scope = rememberCoroutineScope()
    val saving = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    val customerName = remember { mutableStateOf(detail.customerName) }
    val customerPhone = remember { mutableStateOf(detail.customerPhone.orEmpty()) }
    val customerAddress = remember { mutableStateOf(detail.customerAddress.orEmpty()) }
    val customerEmail = remember { mutableStateOf(detail.customerEmail.orEmpty()) }
    val customerPostalCode = remember { mutableStateOf(detail.customerPostalCode.orEmpty()) }
    val presets = remember { mutableStateOf<List<DescriptionPreset>>(emptyList()) }
    val warehouseItems = remember { mutableStateOf<List<WarehouseItem>>(emptyList()) }
    val lines = remember {
        // Numbers become text through cleanNumber because the fields edit strings. Each line gets
        // a fresh draft id, and a record without lines starts with one blank line.
        detail.lines.map {
            JobDraftLine(newDraftLineId(), it.descriptionId, it.description, cleanNumber(it.quantity), cleanNumber(it.unitAmount), it.warehouseLinks)
        }.ifEmpty { listOf(JobDraftLine(id = newDraftLineId())) }.toMutableStateList()
    }
    val taxPercent = remember { mutableStateOf(cleanNumber(detail.taxPercent)) }
    val memberDiscount = remember { mutableStateOf(cleanNumber(detail.memberDiscount)) }
    val manualDiscount = remember { mutableStateOf(cleanNumber(detail.manualDiscount)) }
    val depositPercent = remember { mutableStateOf(cleanNumber(detail.depositPercent)) }
    // A JOB whose deposit was set as an amount (no percent) keeps that amount; otherwise the amount
    // starts blank and the percent sets the deposit.
    val depositAmount = remember {
        mutableStateOf(if (isJob && detail.depositPercent <= 0.0 && detail.depositOrCredit > 0.0) cleanNumber(detail.depositOrCredit) else "")
    }
    // take(10) keeps the first ten characters, the date part of a timestamp such as
    // 2024-05-01T09:00:00.
    val deliveryDueDate = remember { mutableStateOf(detail.deliveryDueDate?.take(10).orEmpty()) }
    val note = remember { mutableStateOf(detail.note.orEmpty()) }

    // Keyed on Unit, so this runs once per record. A call that returns no data leaves its list
    // empty.
    LaunchedEffect(Unit) {
        api.descriptionPresets().data?.let { presets.value = it }
        api.warehouseItems().data?.let { warehouseItems.value = it }
    }

    // Stock links belong to JOBs and direct invoices; an invoice from a JOB bills the JOB's stock.
    val stockLinksEnabled = isJob || detail.jobCode.isNullOrBlank()
    // Example: a subtotal of 200 with tax 10 gives 20 tax; discounts of 5 and 15 give 20; the
    // total is 200. Unparsable tax or discount text counts as 0.
    val subtotal = api.prepareDraftLines(lines).sumOf { it.amount }
    val taxAmount = subtotal * (taxPercent.value.toDoubleOrNull() ?: 0.0) / 100
    val discountTotal = (memberDiscount.value.toDoubleOrNull() ?: 0.0) + (manualDiscount.value.toDoubleOrNull() ?: 0.0)
    val total = subtotal + taxAmount - discountTotal
    val explicitDepositAmount = if (isJob) depositAmount.value.toDoubleOrNull() else null
    val effectiveDepositPercent = if (explicitDepositAmount != null) {
        // An explicit amount becomes a percent rounded to two decimals: 50 of a 200 total gives
        // 50/200*10000 = 2500, rounded to 2500, then /100 = 25.0. A total of zero or less gives 0.
        if (total > 0) Math.round(explicitDepositAmount / total * 10000) / 100.0 else 0.0
    } else {
        depositPercent.value.toDoubleOrNull() ?: 0.0
    }
    // An invoice's deposit is the JOB credit it already uses.
    val deposit = if (isJob) explicitDepositAmount ?: (total * effectiveDepositPercent / 100) else detail.depositOrCredit
    val finalTotal = total - deposit

    BoxWithConstraints {
        // The call returns content that is invoked with this BoxWithConstraints scope.
        BusinessEditPaneBox(
            onCancel = onCancel,
            detail = detail,
            saving = saving,
            message = message,
            customerName = customerName,
            customerPhone = customerPhone,
            customerAddress = customerAddress,
            customerEmail = customerEmail,
            customerPostalCode = customerPostalCode,
            presets = presets,
            lines = lines,
            stockLinksEnabled = stockLinksEnabled,
            warehouseItems = warehouseItems,
            explicitDepositAmount = explicitDepositAmount,
            effectiveDepositPercent = effectiveDepositPercent,
            deliveryDueDate = deliveryDueDate,
            depositAmount = depositAmount,
            taxPercent = taxPercent,
            memberDiscount = memberDiscount,
            manualDiscount = manualDiscount,
            depositPercent = depositPercent,
            note = note,
            subtotal = subtotal,
            taxAmount = taxAmount,
            discountTotal = discountTotal,
            deposit = deposit,
            finalTotal = finalTotal,
            scope = scope,
            api = api,
            onSaved = onSaved
        ).invoke(this)
    }
}
