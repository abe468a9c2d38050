package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Reset button of an invoice from a JOB: drops the code, the loaded JOB, any picked account and the
 * search, empties the customer fields and starts the lines again from one blank line.
 */
internal fun businessCreatePaneInvoiceReset(
    lines: SnapshotStateList<JobDraftLine>,
    sourceJobCode: MutableState<String>,
    loadedJob: MutableState<JobLoadData?>,
    selectedCustomer: MutableState<CustomerAccount?>,
    customerSearch: MutableState<String>,
    customerResults: MutableState<List<CustomerAccount>>,
    customerName: MutableState<String>,
    customerEmail: MutableState<String>,
    customerPhone: MutableState<String>,
    customerAddress: MutableState<String>,
    customerPostalCode: MutableState<String>,
): () -> Unit = {
    sourceJobCode.value = ""
    loadedJob.value = null
    selectedCustomer.value = null
    customerSearch.value = ""
    customerResults.value = emptyList()
    customerName.value = ""
    customerEmail.value = ""
    customerPhone.value = ""
    customerAddress.value = ""
    customerPostalCode.value = ""
    lines.clear()
    lines.add(JobDraftLine(id = newDraftLineId()))
}
