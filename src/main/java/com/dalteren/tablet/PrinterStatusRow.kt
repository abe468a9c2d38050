/*
 * Draws one status row from two inputs. It shows a 12 dp round dot, green when connected and grey
 * otherwise, then a bold Connected or Not connected word, then the status text as given. It holds
 * no state, so both values are read from the caller on every recomposition.
 */
package com.dalteren.tablet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** A dot coloured by the connection, the connection word and the printer's latest status text. */
@Composable
fun PrinterStatusRow(connected: Boolean, status: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The dot is a sized Box with a circular background, because it only needs a colour and a
        // shape.
        Box(
            modifier = Modifier
                .size(12.dp)
                .background(if (connected) Color(0xFF2E7D32) else Color(0xFF9E9E9E), CircleShape)
        )
        Text(
            if (connected) "Connected" else "Not connected",
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Bold,
        )
        // The status text has no line limit, so a long message wraps inside the remaining width of
        // the row.
        Text(status, style = MaterialTheme.typography.bodyMedium)
    }
}
