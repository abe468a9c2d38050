/*
 * Renders a step's bold one-line label, numbered from one by its position in the step list.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class BusinessCreateStepLabel(private val steps: List<BusinessCreateStep>, private val item: BusinessCreateStep) {
    @Composable
    operator fun invoke(button: RowScope) {
        // indexOf gives -1 for a step missing from the list, so that step shows as "0.".
        Text("${steps.indexOf(item) + 1}. ${item.label}", fontSize = 12.sp, fontWeight = FontWeight.Black, maxLines = 1)
    }
}
