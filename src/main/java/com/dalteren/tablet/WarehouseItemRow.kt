/*
 * Draws one clickable stock card for the warehouse list. The card color holds its state:
 * primaryContainer when the item is selected, errorContainer when stock is low, surfaceVariant
 * otherwise. The name and SKU stack at the left, and the quantity with its unit sits at the right.
 */
package com.dalteren.tablet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** One stock item in the list: name, SKU and quantity; tinted when the quantity is at or below its reorder level. */
@Composable
fun WarehouseItemRow(item: WarehouseItem, selected: Boolean, onClick: () -> Unit) {
    val colors = MaterialTheme.colorScheme
    // The branches are checked in order, so selection wins: a selected low-stock item shows the
    // selection color, not the error tint.
    val container = when {
        selected -> colors.primaryContainer
        // The test includes equality, so quantity 5 with reorder level 5 already counts as low.
        item.quantity <= item.reorderLevel -> colors.errorContainer
        else -> colors.surfaceVariant
    }
    // Padding comes before clickable, so the 4dp gaps between cards do not take taps.
    Card(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = container),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weighted column takes the leftover width, which keeps the quantity text at the
            // right edge however long the name is.
            Column(modifier = Modifier.weight(1f)) {
                Text(item.name, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                Text(item.sku, style = MaterialTheme.typography.bodySmall)
            }
            Text("${cleanNumber(item.quantity)} ${item.unit}", style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Bold)
        }
    }
}
