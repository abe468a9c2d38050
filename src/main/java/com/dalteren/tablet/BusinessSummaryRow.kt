/*
 * Draws one summary as a clickable card whose background and border change when it is selected.
 * The left column stacks the code, the customer name and a meta line. The right column aligns to
 * the end the total, a Due amount and the payment status.
 */
package com.dalteren.tablet

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One list row: code, customer and date on the left, total, outstanding and status on the right. */
@Composable
internal fun BusinessSummaryRow(row: BusinessSummary, selected: Boolean, onClick: () -> Unit) {
    // clickable comes after padding, so the 4 dp vertical gap around the card lies outside the
    // touch area.
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = if (selected) Color(0xFFE8F0FE) else Color.White),
        border = if (selected) BorderStroke(2.dp, Color(0xFF1463D9)) else null,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(row.code, color = Color(0xFF0F172A), fontSize = 16.sp, fontWeight = FontWeight.Black)
                Text(row.customerName, color = Color(0xFF334155), fontSize = 14.sp)
                Text(
                    listOfNotNull(shortDate(row.createdAt), row.jobCode?.takeIf { it.isNotBlank() && it != row.code }).joinToString(" · "),
                    color = Color(0xFF64748B),
                    fontSize = 12.sp,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(moneyText(row.totalAmount), color = Color(0xFF0F172A), fontWeight = FontWeight.Bold)
                // An outstanding amount of zero or less shows no Due line.
                if (row.outstanding > 0.0) {
                    Text("Due ${moneyText(row.outstanding)}", color = Color(0xFFB42318), fontSize = 12.sp)
                }
                Text(row.paymentStatus, color = Color(0xFF1463D9), fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
