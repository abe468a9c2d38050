/*
 * Shows a business record's precomputed totals and a button that saves the edited form through the
 * API. Tax, discount and deposit rows appear only when their amount is positive, and discount and
 * deposit are shown negated as deductions. Pressing save launches a coroutine in the caller's
 * scope that sets the saving flag, clears the message, reads every form state and calls
 * api.updateBusiness. It then either passes the updated summary to onSaved with a confirmation or
 * shows the error text. While the saving flag is true, the button is disabled and shows a spinner,
 * so a second save cannot start.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

@Composable
internal fun BusinessEditPaneCardContent(
    subtotal: Double,
    detail: BusinessDetail,
    taxAmount: Double,
    discountTotal: Double,
    deposit: Double,
    finalTotal: Double,
    savingState: MutableState<Boolean>,
    scope: kotlinx.coroutines.CoroutineScope,
    api: DalteRenApi,
    lines: SnapshotStateList<JobDraftLine>,
    explicitDepositAmount: Double?,
    onSaved: (BusinessSummary) -> Unit,
    messageState: MutableState<String?>,
    customerNameState: MutableState<String>,
    customerEmailState: MutableState<String>,
    customerPhoneState: MutableState<String>,
    customerAddressState: MutableState<String>,
    customerPostalCodeState: MutableState<String>,
    taxPercentState: MutableState<String>,
    memberDiscountState: MutableState<String>,
    manualDiscountState: MutableState<String>,
    depositPercentState: MutableState<String>,
    deliveryDueDateState: MutableState<String>,
    noteState: MutableState<String>
) {
    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Summary", color = Color(0xFF0369A1), fontSize = 12.sp, fontWeight = FontWeight.Black)
        TotalRow("Subtotal", subtotal, detail.currencyCode)
        if (taxAmount > 0.0) TotalRow("Tax", taxAmount, detail.currencyCode)
        // The amount is negated so the row reads as a deduction; for example, a discountTotal of
        // 12.5 is shown as -12.5.
        if (discountTotal > 0.0) TotalRow("Discount", -discountTotal, detail.currencyCode)
        // The label depends on the kind: JOB shows "Deposit", and every other kind shows "Credit
        // used".
        if (deposit > 0.0) TotalRow(
            if (detail.kind == BusinessKind.JOB) "Deposit" else "Credit used",
            -deposit,
            detail.currencyCode
        )
        Divider(color = Color(0xFFBAE6FD))
        // The final total is shown as given and is not recomputed from the rows above, so it
        // matches them only if the caller's arithmetic does.
        TotalRow("Final total", finalTotal, detail.currencyCode, strong = true)
        Button(
            onClick = {
                scope.launch {
                    // Setting the flag before the network call disables the button on the next
                    // recomposition, through enabled = !savingState.value.
                    savingState.value = true
                    // Clearing the old message keeps a previous result from showing while this
                    // save runs.
                    messageState.value = null
                    // A blank name falls back to the existing customer name, so clearing the field
                    // never sends an empty name. Numeric fields that fail to parse, including blank
                    // ones, are sent as 0.0 rather than stopping the save. For example, a tax field
                    // holding "8,5" is sent as 0.0.
                    val cleanName = customerNameState.value.trim()
                    // lines.toList() sends a copy taken at this moment, and explicitDepositAmount
                    // is passed through unchanged, null included, alongside the parsed deposit
                    // percent.
                    val result = api.updateBusiness(
                        detail,
                        cleanName.ifBlank { detail.customerName },
                        customerEmailState.value.trim(),
                        customerPhoneState.value.trim(),
                        customerAddressState.value.trim(),
                        customerPostalCodeState.value.trim(),
                        lines.toList(),
                        taxPercentState.value.toDoubleOrNull() ?: 0.0,
                        memberDiscountState.value.toDoubleOrNull() ?: 0.0,
                        manualDiscountState.value.toDoubleOrNull() ?: 0.0,
                        depositPercentState.value.toDoubleOrNull() ?: 0.0,
                        explicitDepositAmount,
                        deliveryDueDateState.value.trim(),
                        noteState.value.trim()
                    )
                    val updated = result.data
                    // A save counts as successful only when isSuccess is true and data is
                    // non-null; a success with null data falls to the error branch.
                    if (result.isSuccess && updated != null) {
                        onSaved(updated)
                        // JOB gets the fixed word "Job", while other kinds use their label
                        // unchanged, giving "<label> updated."
                        messageState.value = "${if (detail.kind == BusinessKind.JOB) "Job" else detail.kind.label} updated."
                    } else {
                        // When the result carries no error text, the fallback message uses the
                        // lowercased kind label.
                        messageState.value = result.error ?: "Failed to save ${detail.kind.label.lowercase()}"
                    }
                    // The flag is reset after both branches, which enables the button again and
                    // restores its icon and text.
                    savingState.value = false
                }
            },
            enabled = !savingState.value,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1463D9))
        ) {
            // The spinner replaces the icon and label for as long as the save is running.
            if (savingState.value) {
                CircularProgressIndicator(strokeWidth = 2.dp, modifier = Modifier.size(18.dp), color = Color.White)
            } else {
                Icon(Icons.Default.Save, null)
                Spacer(Modifier.width(8.dp))
                Text("Save ${detail.kind.label.lowercase()}")
            }
        }
    }
}
