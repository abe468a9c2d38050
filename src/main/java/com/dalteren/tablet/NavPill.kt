/*
 * Draws a rounded pill button with an icon and a bold label whose colours swap on selection. A
 * selected pill is filled blue with white content; any other is pale blue with blue content. It
 * keeps no state, so which pill is selected and what a tap does are decided by the caller.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** One navigation pill of the top bar; the selected one is filled. */
@Composable
internal fun NavPill(label: String, icon: ImageVector, selected: Boolean, onClick: () -> Unit) {
    // RoundedCornerShape(50) means 50 percent of the shorter side, which keeps the ends fully
    // round at any button height.
    Button(
        onClick = onClick,
        modifier = Modifier.padding(horizontal = 4.dp),
        shape = RoundedCornerShape(50),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (selected) Color(0xFF1463D9) else Color(0xFFEFF6FF),
            contentColor = if (selected) Color.White else Color(0xFF1463D9),
        ),
    ) {
        // The icon has no content description because the label beside it already names the
        // destination.
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text(label, fontWeight = FontWeight.Bold)
    }
}
