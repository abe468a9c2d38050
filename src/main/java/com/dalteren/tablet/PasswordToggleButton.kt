/*
 * Draws an icon button labelled "Hide" while passwordVisible is true and "Show" otherwise. Clicks
 * call onTogglePassword, and the label changes only once the caller passes the updated flag back
 * in.
 */
package com.dalteren.tablet

import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun PasswordToggleButton(
    onTogglePassword: () -> Unit,
    passwordVisible: Boolean,
) {
    IconButton(onClick = onTogglePassword) {
        Text(
            text = if (passwordVisible) "Hide" else "Show",
            color = Color(0xFF1463D9),
            fontSize = 13.sp,
            fontWeight = FontWeight.Black,
        )
    }
}
