/*
 * Renders one figure as a white card with a grey title, the integer in large black type and a
 * lighter caption underneath. The caller supplies the modifier, so width and weight within a row
 * of cards are set outside. compact only shrinks the corner radius, the inner padding and the
 * number size.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One dashboard figure: its title, the number and a caption. */
@Composable
internal fun MetricCard(title: String, value: Int, caption: String, modifier: Modifier, compact: Boolean) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(if (compact) 18.dp else 22.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(modifier = Modifier.padding(if (compact) 14.dp else 18.dp)) {
            Text(title, color = Color(0xFF64748B), fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // The value is shown with toString, so 1200 reads as 1200 with no grouping. compact
            // drops the size from 32 sp to 26 sp.
            Text(value.toString(), color = Color(0xFF0F172A), fontSize = if (compact) 26.sp else 32.sp, fontWeight = FontWeight.Black)
            Text(caption, color = Color(0xFF94A3B8), fontSize = 12.sp)
        }
    }
}
