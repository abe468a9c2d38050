/*
 * Draws the dashboard title with the same address shown as Backend on the app card beneath it,
 * both in smaller type when compact is true.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.DashboardTitleItem(compact: Boolean) {
    // Compact layout uses 24 sp here and 14 sp below, against 28 sp and 16 sp otherwise.
    Text("Dashboard", color = Color(0xFF0F172A), fontSize = (if (compact) 24 else 28).sp, fontWeight = FontWeight.Black)
    Text("https://www.storefront.example", color = Color(0xFF64748B), fontSize = (if (compact) 14 else 16).sp, modifier = Modifier.padding(top = 4.dp))
}
