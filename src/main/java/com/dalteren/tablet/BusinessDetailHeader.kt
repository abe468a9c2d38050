/*
 * Lays out one row: the code sits above a kind, customer and date line on the left, and a status
 * sits on the right, pushed apart by SpaceBetween.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The record's code, kind, customer and date, with its payment status (or CANCELLED) on the right. */
@Composable
fun BusinessDetailHeader(record: BusinessDetail) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column {
            Text(record.code, color = Color(0xFF0F172A), fontSize = 22.sp, fontWeight = FontWeight.Black)
            // createdAt is formatted by shortDate, and the three parts are joined with middle
            // dots.
            Text("${record.kind.label} · ${record.customerName} · ${shortDate(record.createdAt)}", color = Color(0xFF64748B), fontSize = 14.sp)
        }
        // A non-null cancelledAt overrides the payment status and turns it red, so a cancelled
        // record never shows its payment status.
        Text(
            if (record.cancelledAt != null) "CANCELLED" else record.paymentStatus,
            color = if (record.cancelledAt != null) Color(0xFFB42318) else Color(0xFF1463D9),
            fontWeight = FontWeight.Bold,
        )
    }
}
