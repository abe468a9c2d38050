/*
 * Draws the payment card from six MutableState holders passed in by the caller, so any change to
 * them recomposes the card, and every tab, dropdown and text field writes its input straight back
 * into them. The status string decides the layout: under "PENDING" only the two tabs show, while
 * "PAID" also shows the method, reference and note inputs. The compact flag only chooses whether
 * the method and reference inputs stack in a column or share a row.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Payment card of the business create form: status tabs and, when paid, method, reference and note fields. */
internal class PaymentSectionItem(
    private val compact: Boolean,
    private val paymentStatus: MutableState<String>,
    private val paymentMethodId: MutableState<String>,
    private val paymentMethods: MutableState<List<PaymentMethod>>,
    private val paymentReferenceNo: MutableState<String>,
    private val paymentNote: MutableState<String>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        DetailCard("Payment", {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // remember keeps one click lambda across recompositions; it captures the state
                // holder rather than its value, so each click still writes the current status.
                BusinessTabButton("Pending", paymentStatus.value == "PENDING", onClick = remember { { paymentStatus.value = "PENDING" } })
                BusinessTabButton("Paid now", paymentStatus.value == "PAID", onClick = remember {
                    {
                        paymentStatus.value = "PAID"
                        // Preselect the first method when none is chosen yet
                        if (paymentMethodId.value.isEmpty() && paymentMethods.value.isNotEmpty()) {
                            // With methods [A, B] and an empty id, the id becomes A's; an id
                            // already chosen is kept, and an empty list leaves the id empty.
                            paymentMethodId.value = paymentMethods.value.first().id
                        }
                    }
                })
            }
            // Returning to "PENDING" only hides these inputs and clears no state, so method,
            // reference and note come back unchanged if "Paid now" is picked again.
            if (paymentStatus.value == "PAID") {
                // In compact mode both inputs take the full width, one under the other.
                if (compact) {
                    Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
                        PaymentMethodDropdown(paymentMethods.value, paymentMethodId.value, remember { { id: String -> paymentMethodId.value = id } }, Modifier.fillMaxWidth())
                        OutlinedTextField(
                            value = paymentReferenceNo.value,
                            onValueChange = remember { { text: String -> paymentReferenceNo.value = text } },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text(text = "Reference no.") },
                            singleLine = true
                        )
                    }
                } else {
                    // Each input gets weight 1f, so the two split the row width equally.
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        PaymentMethodDropdown(paymentMethods.value, paymentMethodId.value, remember { { id: String -> paymentMethodId.value = id } }, Modifier.weight(1f))
                        OutlinedTextField(
                            value = paymentReferenceNo.value,
                            onValueChange = remember { { text: String -> paymentReferenceNo.value = text } },
                            modifier = Modifier.weight(1f),
                            label = { Text(text = "Reference no.") },
                            singleLine = true
                        )
                    }
                }
                // The note is full width in both layouts and starts two lines tall, unlike the
                // single-line reference field.
                OutlinedTextField(
                    value = paymentNote.value,
                    onValueChange = remember { { text: String -> paymentNote.value = text } },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(text = "Note") },
                    minLines = 2
                )
                // This notice is reached only while the status is "PAID", and it shows below the
                // fields whenever there are no payment methods.
                if (paymentMethods.value.isEmpty()) {
                    Text(text = "Payment method \u1019\u101b\u103e\u102d\u101e\u1031\u1038\u1015\u102b\u104b Web admin Accounting settings \u1019\u103e\u102c\u1011\u100a\u1037\u103a\u1011\u102c\u1038\u101b\u1014\u103a\u101c\u102d\u102f\u1015\u102b\u101e\u100a\u103a\u104b", color = Color(0xFFB42318), fontSize = 13.sp)
                }
            }
        })
    }
}
