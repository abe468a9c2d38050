/*
 * Lays out one totals line: the label at the left edge and the formatted amount with its currency
 * at the right edge.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

/** One label / amount line of a totals block; strong marks the final figure. */
@Composable
fun TotalRow(label: String, amount: Double, currency: String, strong: Boolean = false) {
    // Both the weight and the text style switch on strong, so the final figure is bold and uses
    // the larger titleMedium size.
    val weight = if (strong) FontWeight.Bold else FontWeight.Normal
    val style = if (strong) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodyMedium
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, style = style, fontWeight = weight)
        // The currency code follows the amount text after one space.
        Text("${moneyText(amount)} $currency", style = style, fontWeight = weight)
    }
}
