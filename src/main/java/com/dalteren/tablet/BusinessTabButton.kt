/*
 * Switches between a filled Button and an OutlinedButton with the same label, click handler and
 * modifier, so a row of these reads as tabs with one chosen.
 */
package com.dalteren.tablet

import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A tab-like toggle button: filled when selected, outlined otherwise. */
@Composable
fun BusinessTabButton(label: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    if (selected) {
        Button(onClick = onClick, modifier = modifier) { Text(label) }
    } else {
        OutlinedButton(onClick = onClick, modifier = modifier) { Text(label) }
    }
}
