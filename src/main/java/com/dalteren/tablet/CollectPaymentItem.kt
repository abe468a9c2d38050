/*
 * Renders a payment form whose field values live in MutableState holders passed in by the caller,
 * so edits survive recomposition and the caller can read them. The method dropdown and the amount,
 * reference and note fields write straight into those states. Save passes the record and the
 * current values to onCollectPayment, then clears amount, reference and note and closes the panel
 * by setting actionPanel to null. Cancel only closes the panel, and both buttons are disabled
 * while actionBusy is true.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** "Collect Payment" card shown as a lazy list item in the business detail pane. */
@Composable
internal fun LazyItemScope.CollectPaymentItem(
    paymentMethods: List<PaymentMethod>,
    paymentMethodId: MutableState<String>,
    paymentAmount: MutableState<String>,
    paymentReference: MutableState<String>,
    paymentNote: MutableState<String>,
    actionBusy: Boolean,
    actionPanel: MutableState<DetailActionPanel?>,
    onCollectPayment: (BusinessDetail, String, Double, String, String) -> Unit,
    record: BusinessDetail,
) {
        DetailCard("Collect Payment") {
            // With no payment methods, a message replaces the whole form, so no Save button is
            // shown at all.
            if (paymentMethods.isEmpty()) {
                Text(
                    "Payment method မရှိသေးပါ။ Web admin Accounting settings မှာထည့်ထားရန်လိုပါသည်။",
                    color = Color(0xFFB42318),
                )
            } else {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The chosen id is written directly into paymentMethodId, and weight(1f) on
                    // both children splits the row evenly with the amount field.
                    PaymentMethodDropdown(
                        paymentMethods,
                        paymentMethodId.value,
                        { id ->
                            paymentMethodId.value = id
                        },
                        Modifier.weight(1f),
                    )
                    // The amount is kept as raw text; it is only parsed into a number for the Save
                    // button below.
                    MoneyField(
                        "Amount",
                        paymentAmount.value,
                        { paymentAmount.value = it },
                        Modifier.weight(1f),
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    OutlinedTextField(
                        value = paymentReference.value,
                        onValueChange = { paymentReference.value = it },
                        label = { Text("Reference") },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                    OutlinedTextField(
                        value = paymentNote.value,
                        onValueChange = { paymentNote.value = it },
                        label = { Text("Note") },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Blank or unparseable text falls back to 0.0, which fails the positive check.
                    // For example, "12.5" parses to 12.5 and enables Save, while "abc" becomes 0.0
                    // and "-3" becomes -3.0, and both leave it disabled.
                    val paymentAmountNumber =
                        paymentAmount.value.toDoubleOrNull() ?: 0.0
                    // The amount is parsed again at click time. The callback runs before the
                    // fields are cleared, so it receives the entered values. The method id is not
                    // reset, so the next payment starts with the same method selected.
                    Button(
                        onClick = {
                            onCollectPayment(
                                record,
                                paymentMethodId.value,
                                paymentAmount.value.toDoubleOrNull() ?: 0.0,
                                paymentReference.value,
                                paymentNote.value,
                            )
                            paymentAmount.value = ""
                            paymentReference.value = ""
                            paymentNote.value = ""
                            actionPanel.value = null
                        },
                        // Needs a selected method and a positive amount
                        enabled = !actionBusy &&
                            paymentMethodId.value.isNotBlank() &&
                            paymentAmountNumber > 0,
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF0E9F6E)),
                    ) { Text("Save Payment") }
                    // Cancel closes the panel without clearing the entered values, so they stay in
                    // the caller's states.
                    OutlinedButton(
                        onClick = {
                            actionPanel.value = null
                        },
                        enabled = !actionBusy,
                    ) { Text("Cancel") }
                }
            }
        }
}
