/*
 * Shows the bold label of the QR request button, switching to an ellipsis while busy is true.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun RowScope.FileRequestButtonLabel(busy: Boolean) {
    Text(
        if (busy) "..." else "Request QR",
        fontWeight = FontWeight.Bold,
    )
}
