/*
 * Pairs each label with a value from the record's contact fields and other fields, and drops every
 * pair whose value is null or blank. The remaining pairs are shown as "Label: value" rows in a
 * DetailCard titled Details. Dates go through shortDate, and an optional date that is absent stays
 * null, so its row is dropped.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/** The customer's contact lines and the record's other facts; blank values are left out. */
@Composable
fun BusinessDetailMetaLines(record: BusinessDetail) {
    val lines = listOf(
        "Email" to record.customerEmail,
        "Phone" to record.customerPhone,
        "Address" to record.customerAddress,
        "Postal code" to record.customerPostalCode,
        "Job code" to record.jobCode,
        "Delivery due" to record.deliveryDueDate?.let { shortDate(it) },
        "Payment method" to record.paymentMethodName,
        "Created" to shortDate(record.createdAt),
        "Cancelled" to record.cancelledAt?.let { shortDate(it) },
        "Shop phone" to record.shopPhone,
    ).filter { !it.second.isNullOrBlank() }
    DetailCard("Details") {
        lines.forEach { (label, value) ->
            Row(modifier = Modifier.fillMaxWidth()) {
                Text("$label: ", color = Color(0xFF64748B), fontSize = 14.sp)
                // orEmpty only satisfies the nullable type, because the filter above has already
                // removed null values.
                Text(value.orEmpty(), color = Color(0xFF0F172A), fontSize = 14.sp)
            }
        }
    }
}
