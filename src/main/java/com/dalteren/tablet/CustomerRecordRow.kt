/*
 * Shows one record summary as a white rounded card that calls onClick when tapped, with the code,
 * kind and creation date on the left and the money figures and payment status on the right.
 */
package com.dalteren.tablet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One of the customer's records: code, kind, total, outstanding, status and date. */
@Composable
internal fun CustomerRecordRow(row: BusinessSummary, onClick: () -> Unit) {
    // clickable comes after the vertical padding, so the 4dp gap between cards does not react to
    // taps.
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
    ) {
        // SpaceBetween keeps the money column against the right edge, whatever the width of the
        // code.
        Row(modifier = Modifier.fillMaxWidth().padding(14.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            Column {
                Text(row.code, color = Color(0xFF0F172A), fontSize = 16.sp, fontWeight = FontWeight.Black)
                // The kind label and the shortDate output are joined by a middle dot.
                Text("${row.kind.label} · ${shortDate(row.createdAt)}", color = Color(0xFF64748B), fontSize = 13.sp)
            }
            Column {
                Text("Total ${moneyText(row.totalAmount)}", color = Color(0xFF0F172A), fontWeight = FontWeight.Bold)
                Text("Outstanding ${moneyText(row.outstanding)}", color = Color(0xFF475569), fontSize = 13.sp)
                // paymentStatus is shown exactly as received, without mapping or formatting.
                Text(row.paymentStatus, color = Color(0xFF1463D9), fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
