/*
 * Lists the steps in BusinessCreateStep's declaration order and writes the tapped one straight
 * into the shared step state, so a tap skips the checks that businessCreatePaneMoveNext runs
 * before moving forward.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * One button per step, the current one filled; tapping a step shows it. Creating still goes through
 * the payment step's check and the API's own checks.
 */
@Composable
internal fun BusinessCreateStepIndicator(compact: Boolean, step: MutableState<BusinessCreateStep>) {
    val steps = BusinessCreateStep.entries
    // Remembered per step holder, so the same lambda is reused across recompositions.
    val onSelect = remember(step) { { selected: BusinessCreateStep -> step.value = selected } }
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(if (compact) 6.dp else 10.dp)) {
        steps.forEach { item ->
            val click = BusinessCreateStepItemClick(onSelect, item)
            val label = BusinessCreateStepLabel(steps, item)
            // Each button takes equal width from weight(1f); only the current step uses the filled
            // style.
            if (item == step.value) {
                Button(onClick = { click() }, modifier = Modifier.weight(1f)) { label(this) }
            } else {
                OutlinedButton(onClick = { click() }, modifier = Modifier.weight(1f)) { label(this) }
            }
        }
    }
}
