/*
 * Renders the record's item lines in a DetailCard titled Items. Each line is one row: the
 * description and "quantity x unit amount" sit on the left, and the line amount with the record's
 * currency code sits on the right. A record with no lines shows a single dash instead.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The record's item lines: description, quantity × unit amount, and the line amount. */
@Composable
fun BusinessDetailLines(record: BusinessDetail) {
    DetailCard("Items") {
        // When the list is empty, forEach below draws nothing, so the dash is the only content and
        // the card is never blank.
        if (record.lines.isEmpty()) {
            Text("-", color = Color(0xFF64748B))
        }
        record.lines.forEach { line ->
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // The weight lets the left column take all the remaining width, so the amount on
                // the right keeps its natural width.
                Column(modifier = Modifier.weight(1f)) {
                    Text(line.description, color = Color(0xFF0F172A), fontWeight = FontWeight.Bold)
                    Text(
                        "${cleanNumber(line.quantity)} x ${moneyText(line.unitAmount)}",
                        color = Color(0xFF64748B),
                        fontSize = 13.sp,
                    )
                }
                Text("${moneyText(line.amount)} ${record.currencyCode}", color = Color(0xFF0F172A))
            }
        }
    }
}
