/*
 * Picks the primary button's text from the current step and the saving flag, recomposing when
 * either state changes.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

internal class BusinessCreateNextLabel(
    private val kind: BusinessKind,
    private val step: MutableState<BusinessCreateStep>,
    private val saving: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(
        rowScope: RowScope
    ) {
        // Example: on PAYMENT with saving false it shows "Create " followed by kind.label, and it
        // switches to "Creating..." once saving is true. On any other step it shows "Next:
        // Payment" whatever saving holds.
        Text(text = if (step.value == BusinessCreateStep.PAYMENT) {
            if (saving.value) {
                "Creating..."
            } else {
                "Create " + kind.label
            }
        } else {
            "Next: Payment"
        }, fontWeight = FontWeight.Bold)
    }
}
