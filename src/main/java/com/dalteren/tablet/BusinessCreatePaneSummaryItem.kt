/*
 * Draws the totals card for the create pane as a lazy-list item. The amounts arrive already
 * computed, so this code only decides which rows to show and labels them with the MMK currency
 * code.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class BusinessCreatePaneSummaryItem(
    private val subtotal: Double,
    private val taxAmount: Double,
    private val discountTotal: Double,
    private val kind: BusinessKind,
    private val total: Double,
    private val deposit: Double
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Card(shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFFE0F2FE)), elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)) {
            Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Summary", color = Color(0xFF0369A1), fontWeight = FontWeight.Black, fontSize = 12.sp)
                TotalRow("Subtotal", subtotal, "MMK")
                // The tax and discount rows appear only when their amount is strictly positive, so
                // zero or a negative amount hides the row instead of showing 0.
                if (taxAmount > 0) TotalRow("Tax", taxAmount, "MMK")
                // The discount is negated for display, so a discount of 500 reaches TotalRow as
                // -500.
                if (discountTotal > 0) TotalRow("Discount", -discountTotal, "MMK")
                Divider(color = Color(0xFFBAE6FD))
                TotalRow("${kind.label} total", total, "MMK", strong = true)
                // Only the JOB kind shows a deposit row; for any other kind the deposit argument
                // is ignored.
                if (kind == BusinessKind.JOB) TotalRow("Requested deposit", deposit, "MMK")
            }
        }
    }
}
