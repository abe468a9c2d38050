/*
 * Supplies the dashboard's lazy list content as a function object that a lazy column calls with
 * its scope. Each call adds, in order, an optional header item, a title item, one row item per
 * group of metrics and a closing info card. The compact flag picks every size: columns per row,
 * spacing, corner radius, padding and font sizes.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Implements (LazyListScope) -> Unit, so an instance can be passed wherever a lazy list content
 * block is expected.
 */
internal class DashboardLazyColumnContent(
    private val header: (@Composable () -> Unit)?,
    private val metrics: List<Triple<String, Int, String>>,
    private val compact: Boolean
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // A null header adds no item, leaving the title first.
        if (header != null) lazyColumn.item { DashboardHeaderItem(header) }
        lazyColumn.item { DashboardTitleItem(compact) }

        // Metrics are grouped two per row when compact, three otherwise; an empty list adds no
        // rows. Five metrics in wide mode give rows of three and two.
        metrics.chunked(if (compact) 2 else 3).forEach { rowItems ->
            lazyColumn.item {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(if (compact) 10.dp else 14.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Every card has weight 1, so cards share the row width equally.
                    rowItems.forEach { metric ->
                        MetricCard(metric.first, metric.second, metric.third, Modifier.weight(1f), compact)
                    }

                    // Fill a short last row so the cards keep the same width as full rows.
                    repeat(if (compact) 2 - rowItems.size else 3 - rowItems.size) {
                        // In the five-metric wide example, the last row gets one spacer, filling
                        // three weighted slots like the first row.
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }

        lazyColumn.item { 
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(if (compact) 18.dp else 22.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFFEFF6FF))
            ) {
                Column(modifier = Modifier.padding(if (compact) 16.dp else 22.dp)) {
                    Text(
                        text = "Next build",
                        color = Color(0xFF0F172A),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Black
                    )
                    // The body text is fixed; only its size and line height follow compact.
                    Text(
                        text = "JOB / Invoice create, Warehouse reject flow \u1014\u1032\u1037 receipt print \u1000\u102d\u102f native UI \u1021\u1016\u103c\u1005\u103a\u1010\u100a\u103a\u1006\u1031\u102c\u1000\u103a\u1011\u102c\u1038\u1015\u102b\u1010\u101a\u103a\u104b",
                        modifier = Modifier.padding(top = 8.dp),
                        color = Color(0xFF475569),
                        fontSize = if (compact) 14.sp else 16.sp,
                        lineHeight = if (compact) 21.sp else 24.sp
                    )
                }
            }
        }
    }
}
