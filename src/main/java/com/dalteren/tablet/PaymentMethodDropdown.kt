/*
 * Shows an outlined button with the chosen method's name. A tap opens a menu of every method;
 * choosing one closes the menu and reports that method's id. The selection itself lives in the
 * caller, and only whether the menu is open is remembered here.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

/** Picks one payment method by id; the button shows the selected method's name. */
@Composable
fun PaymentMethodDropdown(
    methods: List<PaymentMethod>,
    selectedId: String,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    var expanded by remember { mutableStateOf(false) }
    // Looked up by id on each recomposition. When selectedId matches no method, or the list is
    // empty, the button falls back to Select method.
    val selected = methods.firstOrNull { it.id == selectedId }
    Box(modifier = modifier) {
        OutlinedButton(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) {
            Text(selected?.name ?: "Select method")
        }
        // Dismissing by tapping outside only closes the menu and leaves the selection unchanged.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            methods.forEach { method ->
                DropdownMenuItem(
                    text = { Text(method.name) },
                    onClick = {
                        expanded = false
                        onSelect(method.id)
                    },
                )
            }
        }
    }
}
