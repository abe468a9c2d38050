package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Load button of an invoice from a JOB: fetches the JOB by its code and fills the invoice from it
 * (customer, lines, tax, discounts and note). The customer comes from the JOB, so any picked
 * account is dropped. A failed load shows the server's message and changes nothing else.
 */
internal fun businessCreatePaneLoadJob(
    scope: CoroutineScope,
    api: DalteRenApi,
    lines: SnapshotStateList<JobDraftLine>,
    jobLoading: MutableState<Boolean>,
    message: MutableState<String?>,
    sourceJobCode: MutableState<String>,
    loadedJob: MutableState<JobLoadData?>,
    selectedCustomer: MutableState<CustomerAccount?>,
    customerName: MutableState<String>,
    customerEmail: MutableState<String>,
    customerPhone: MutableState<String>,
    customerAddress: MutableState<String>,
    customerPostalCode: MutableState<String>,
    taxPercent: MutableState<String>,
    memberDiscount: MutableState<String>,
    manualDiscount: MutableState<String>,
    note: MutableState<String>,
): () -> Unit = {
    jobLoading.value = true
    message.value = null
    scope.launch {
        // The code is sent untrimmed and read when the coroutine runs.
        val result = api.jobByCode(sourceJobCode.value)
        jobLoading.value = false
        val job = result.data
        // On failure, loadedJob and every form field keep what they had, including an earlier
        // loaded JOB.
        if (result.isSuccess && job != null) {
            loadedJob.value = job
            // This drops any picked account so it is not sent along with the JOB's own customer
            // fields.
            selectedCustomer.value = null
            customerName.value = job.customerName
            customerEmail.value = job.customerEmail
            customerPhone.value = job.customerPhone
            customerAddress.value = job.customerAddress
            customerPostalCode.value = job.customerPostalCode
            // The JOB's lines replace the current ones. A JOB with no lines leaves the list empty,
            // which the items step then rejects.
            lines.clear()
            lines.addAll(job.lines)
            taxPercent.value = cleanNumber(job.taxPercent)
            memberDiscount.value = cleanNumber(job.memberDiscount)
            manualDiscount.value = cleanNumber(job.manualDiscount)
            // A null note becomes empty text. Deposit, payment and search fields are left
            // untouched.
            note.value = job.note.orEmpty()
        } else {
            message.value = result.error ?: "JOB not found"
        }
    }
}
