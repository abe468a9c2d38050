/*
 * Wraps a single-line outlined field with a decimal keyboard and keeps no state, so the caller
 * holds the text and must check or parse it in onValueChange.
 */
package com.dalteren.tablet

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

/** A single-line numeric text field for amounts and percentages. */
@Composable
fun MoneyField(label: String, value: String, onValueChange: (String) -> Unit, modifier: Modifier = Modifier) {
    // The decimal keyboard only shapes the soft keys; pasted text can still reach onValueChange
    // unchanged.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        modifier = modifier,
    )
}
