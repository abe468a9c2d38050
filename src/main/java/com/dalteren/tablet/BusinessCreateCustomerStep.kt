package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * Customer-pick and invoice pane for creating a business document. All state is hoisted: every
 * MutableState and the lines list is owned by the caller, and this composable only reads and
 * writes them. With kind INVOICE it shows a job-code loader, and unless isJobInvoice it shows the
 * existing-customer search. The customer fields always show, but they are locked on job invoices.
 * subtotal is passed through to the search and pick handlers.
 */
@Composable
internal fun BusinessCreateCustomerStep(
    kind: BusinessKind,
    compact: Boolean,
    isJobInvoice: Boolean,
    sourceJobCode: MutableState<String>,
    loadedJob: MutableState<JobLoadData?>,
    jobLoading: MutableState<Boolean>,
    saving: MutableState<Boolean>,
    scope: CoroutineScope,
    api: DalteRenApi,
    lines: SnapshotStateList<JobDraftLine>,
    message: MutableState<String?>,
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
    customerSearch: MutableState<String>,
    customerResults: MutableState<List<CustomerAccount>>,
    customerLoading: MutableState<Boolean>,
    subtotal: Double,
) {
    if (kind == BusinessKind.INVOICE) {
        if (compact) {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Any edit to the code drops the loaded job. This keeps the "Job found" card from
                // describing a different code than the one typed in. The lines and customer fields
                // that were already filled are left as they are.
                OutlinedTextField(
                    value = sourceJobCode.value,
                    onValueChange = {
                        sourceJobCode.value = it
                        loadedJob.value = null
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(text = "Job code") },
                    singleLine = true
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // The handler builder is called again on every recomposition, so each one gets
                    // a fresh lambda. Load stays disabled for a blank code, while a load is
                    // running, or while saving, so a load never overlaps itself or a save.
                    Button(
                        onClick = businessCreatePaneLoadJob(
                            scope,
                            api,
                            lines,
                            jobLoading,
                            message,
                            sourceJobCode,
                            loadedJob,
                            selectedCustomer,
                            customerName,
                            customerEmail,
                            customerPhone,
                            customerAddress,
                            customerPostalCode,
                            taxPercent,
                            memberDiscount,
                            manualDiscount,
                            note
                        ),
                        modifier = Modifier.weight(1f),
                        enabled = sourceJobCode.value.isNotBlank() && !jobLoading.value && !saving.value,
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1463D9))
                    ) {
                        Text(
                            text = if (jobLoading.value) "Loading..." else "Load",
                            color = Color.White
                        )
                    }
                    if (sourceJobCode.value.isNotBlank()) {
                        OutlinedButton(
                            onClick = remember {
                                // remember with no keys builds this reset lambda once, for as long
                                // as the button stays in the composition. That holds up because it
                                // captures only state holders and reads their values when clicked.
                                // Hiding the button when the code is blank drops the remembered
                                // lambda, so a new one is built when it shows again.
                                businessCreatePaneInvoiceReset(
                                    lines,
                                    sourceJobCode,
                                    loadedJob,
                                    selectedCustomer,
                                    customerSearch,
                                    customerResults,
                                    customerName,
                                    customerEmail,
                                    customerPhone,
                                    customerAddress,
                                    customerPostalCode
                                )
                            },
                            modifier = Modifier.weight(1f),
                            enabled = !saving.value
                        ) {
                            Text(text = "Reset")
                        }
                    }
                }
            }
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This is the same reset-on-edit rule as the compact field. The two layouts must
                // stay in step, or switching layouts changes behavior.
                OutlinedTextField(
                    value = sourceJobCode.value,
                    onValueChange = {
                        sourceJobCode.value = it
                        loadedJob.value = null
                    },
                    modifier = Modifier.weight(1f),
                    label = { Text(text = "Job code") },
                    singleLine = true
                )
                Button(
                    onClick = businessCreatePaneLoadJob(
                        scope,
                        api,
                        lines,
                        jobLoading,
                        message,
                        sourceJobCode,
                        loadedJob,
                        selectedCustomer,
                        customerName,
                        customerEmail,
                        customerPhone,
                        customerAddress,
                        customerPostalCode,
                        taxPercent,
                        memberDiscount,
                        manualDiscount,
                        note
                    ),
                    enabled = sourceJobCode.value.isNotBlank() && !jobLoading.value && !saving.value,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1463D9))
                ) {
                    Text(
                        text = if (jobLoading.value) "Loading..." else "Load",
                        color = Color.White
                    )
                }
                if (sourceJobCode.value.isNotBlank()) {
                    OutlinedButton(
                        onClick = remember {
                            // Same keyless remember as the compact layout. The lambda is kept only
                            // while the code is non-blank and the button is shown.
                            businessCreatePaneInvoiceReset(
                                lines,
                                sourceJobCode,
                                loadedJob,
                                selectedCustomer,
                                customerSearch,
                                customerResults,
                                customerName,
                                customerEmail,
                                customerPhone,
                                customerAddress,
                                customerPostalCode
                            )
                        },
                        enabled = !saving.value
                    ) {
                        Text(text = "Reset")
                    }
                }
            }
        }
        // The value is read into a local once, so the null check smart-casts and the card renders
        // one consistent job.
        val job = loadedJob.value
        if (job != null) {
            Card(
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFFEFF6FF))
            ) {
                Column(
                    modifier = Modifier
                        .padding(12.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Text(
                        text = "Job found: ${job.jobCode} - ${job.customerName}",
                        color = Color(0xFF14604B),
                        fontWeight = FontWeight.ExtraBold
                    )
                    Text(
                        text = "${job.paymentStatus} - Total ${job.totalAmount}",
                        color = Color(0xFF14604B)
                    )
                    Text(
                        text = job.progressLabel,
                        color = Color(0xFF14604B)
                    )
                }
            }
        }
    }
    if (!isJobInvoice) {
        if (compact) {
            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                OutlinedTextField(
                    value = customerSearch.value,
                    onValueChange = { customerSearch.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(text = "Find existing customer") },
                    singleLine = true
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // The compact layout uses the same search and clear handlers as the wide
                    // layout, so a change to one carries over to the other.
                    Button(
                        onClick = businessCreatePaneCustomerSearch(
                            scope,
                            api,
                            customerLoading,
                            message,
                            customerSearch,
                            subtotal,
                            selectedCustomer,
                            customerName,
                            customerEmail,
                            customerPhone,
                            customerAddress,
                            customerPostalCode,
                            memberDiscount,
                            customerResults
                        ),
                        modifier = Modifier.weight(1f),
                        enabled = !customerSearch.value.isBlank() && !customerLoading.value
                    ) {
                        Text(text = if (customerLoading.value) "Searching..." else "Search")
                    }
                    OutlinedButton(
                        onClick = businessCreatePaneCustomerClear(
                            scope,
                            api,
                            customerLoading,
                            message,
                            customerSearch,
                            customerResults
                        ),
                        modifier = Modifier.weight(1f),
                        enabled = !customerLoading.value
                    ) { Text(text = "Clear") }
                }
            }
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                OutlinedTextField(
                    value = customerSearch.value,
                    onValueChange = { customerSearch.value = it },
                    modifier = Modifier.weight(1f),
                    label = { Text(text = "Find existing customer") },
                    singleLine = true
                )
                // Unlike the job Load button, search is not disabled while saving. Only
                // customerLoading blocks a second search from starting while one is in flight.
                Button(
                    onClick = businessCreatePaneCustomerSearch(
                        scope,
                        api,
                        customerLoading,
                        message,
                        customerSearch,
                        subtotal,
                        selectedCustomer,
                        customerName,
                        customerEmail,
                        customerPhone,
                        customerAddress,
                        customerPostalCode,
                        memberDiscount,
                        customerResults
                    ),
                    enabled = customerSearch.value.isNotBlank() && !customerLoading.value
                ) {
                    Text(text = if (customerLoading.value) "Searching..." else "Search")
                }
                OutlinedButton(
                    onClick = businessCreatePaneCustomerClear(
                        scope,
                        api,
                        customerLoading,
                        message,
                        customerSearch,
                        customerResults
                    ),
                    enabled = !customerLoading.value
                ) { Text(text = "Clear") }
            }
        }
        // The value is copied to a local so the null check smart-casts for the card below.
        val account = selectedCustomer.value
        if (account != null) {
            Card(
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFFECFDF3))
            ) {
                Column(
                    modifier = Modifier
                        .padding(12.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Text(
                        text = "Using existing account - ${account.fullName}",
                        color = Color(0xFF14604B),
                        fontWeight = FontWeight.ExtraBold
                    )
                    Text(
                        text = "ID: ${account.id} - ${account.email} - ${account.memberLabel}",
                        color = Color(0xFF14604B)
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This clears the selection and every customer field the pick filled in,
                        // plus the search and its results. memberDiscount and message are left
                        // untouched, so any discount set by the pick remains until it is changed
                        // elsewhere.
                        Button(
                            onClick = {
                                selectedCustomer.value = null
                                customerSearch.value = ""
                                customerResults.value = listOf()
                                customerName.value = ""
                                customerEmail.value = ""
                                customerPhone.value = ""
                                customerAddress.value = ""
                                customerPostalCode.value = ""
                            },
                            enabled = !saving.value
                        ) {
                            Text(text = "Change account")
                        }
                        // "Locked" is only stated here. fieldsEnabled depends only on
                        // isJobInvoice, so the fields below stay editable while an account is
                        // selected.
                        Text(text = "Account fields are locked while selected.")
                    }
                }
            }
        }
        // Results are still listed while an account is selected. Picking another one goes through
        // the same pick handler.
        if (customerResults.value.isNotEmpty()) {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Only the first five matches are offered.
                customerResults.value.take(5).forEach { result ->
                    Card(
                        onClick = remember(subtotal, result) {
                            // Keyed on subtotal and result, so the lambda is rebuilt when the
                            // subtotal changes or the result list changes. A stale subtotal is
                            // never captured, which matters because the pick handler is given
                            // subtotal along with memberDiscount.
                            businessCreatePaneAccountPick(
                                result,
                                subtotal,
                                selectedCustomer,
                                customerSearch,
                                customerName,
                                customerEmail,
                                customerPhone,
                                customerAddress,
                                customerPostalCode,
                                memberDiscount,
                                message
                            )
                        },
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White)
                    ) {
                        Column(
                            modifier = Modifier
                                .padding(12.dp)
                                .fillMaxWidth(),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            Text(
                                text = "Existing - ${result.fullName}",
                                color = Color(0xFF2B5143),
                                fontWeight = FontWeight.ExtraBold
                            )
                            Text(
                                text = "${result.id} - ${result.email} - ${result.memberLabel}",
                                color = Color(0xFF637268)
                            )
                        }
                    }
                }
            }
        }
    }
    // On job invoices the customer comes from the job and cannot be edited.
    val fieldsEnabled = !isJobInvoice
    // Full name sits outside the compact/wide split, so it always takes the full width.
    OutlinedTextField(
        value = customerName.value,
        onValueChange = { customerName.value = it },
        modifier = Modifier.fillMaxWidth(),
        enabled = fieldsEnabled,
        label = { Text(text = "Full name") },
        singleLine = true
    )
    // Both branches bind the same five states. Only the arrangement changes: in the compact layout
    // each field gets full width, and in the wide layout there are two rows where phone is fixed
    // at 260dp and postal code at 180dp, with address and email filling the rest.
    if (compact) {
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            OutlinedTextField(
                value = customerPhone.value,
                onValueChange = { customerPhone.value = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = fieldsEnabled,
                label = { Text(text = "Phone") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true
            )
            OutlinedTextField(
                value = customerAddress.value,
                onValueChange = { customerAddress.value = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = fieldsEnabled,
                label = { Text(text = "Address") },
                singleLine = true
            )
            OutlinedTextField(
                value = customerEmail.value,
                onValueChange = CustomerEmailSetter(customerEmail),
                modifier = Modifier.fillMaxWidth(),
                enabled = fieldsEnabled,
                label = { Text(text = "Email") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                singleLine = true
            )
            OutlinedTextField(
                value = customerPostalCode.value,
                onValueChange = CustomerPostalCodeSetter(customerPostalCode),
                modifier = Modifier.fillMaxWidth(),
                enabled = fieldsEnabled,
                label = { Text(text = "Postal code") },
                singleLine = true
            )
        }
    } else {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            OutlinedTextField(
                value = customerPhone.value,
                onValueChange = { customerPhone.value = it },
                modifier = Modifier.width(260.dp),
                enabled = fieldsEnabled,
                label = { Text(text = "Phone") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true
            )
            OutlinedTextField(
                value = customerAddress.value,
                onValueChange = { customerAddress.value = it },
                modifier = Modifier.weight(1f),
                enabled = fieldsEnabled,
                label = { Text(text = "Address") },
                singleLine = true
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            OutlinedTextField(
                value = customerEmail.value,
                onValueChange = CustomerEmailSetter(customerEmail),
                modifier = Modifier.weight(1f),
                enabled = fieldsEnabled,
                label = { Text(text = "Email") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                singleLine = true
            )
            OutlinedTextField(
                value = customerPostalCode.value,
                onValueChange = CustomerPostalCodeSetter(customerPostalCode),
                modifier = Modifier.width(180.dp),
                enabled = fieldsEnabled,
                label = { Text(text = "Postal code") },
                singleLine = true
            )
        }
    }
}
