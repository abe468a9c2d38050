/*
 * Runs the warehouse screen from remembered states kept here: the loaded rows, the selection, the
 * load and save flags, one shared message, the search text and the four movement-form fields.
 * These states are passed to the action and handler objects that the buttons and fields call, so a
 * list pane and a detail pane built from them always show the same data. The list is filtered
 * again from rows on each recomposition, and the available width decides whether the two panes sit
 * side by side or take turns.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Warehouse stock: the searchable list beside the selected item's facts, its movement form and its
 * history. On a narrow screen the detail replaces the list and Back clears the selection.
 */
@Composable
fun WarehouseScreen(api: DalteRenApi) {
    // The full loaded list; search never changes it, only the filtered view below.
    val rows = remember { mutableStateOf<List<WarehouseItem>>(emptyList()) }
    val selected = remember { mutableStateOf<WarehouseItem?>(null) }
    val loading = remember { mutableStateOf(false) }
    val saving = remember { mutableStateOf(false) }
    // One message serves the list's load errors and the movement form; an empty string means no
    // message.
    val message = remember { mutableStateOf("") }
    val search = remember { mutableStateOf("") }
    val movementQuantity = remember { mutableStateOf("") }
    val movementUnitCost = remember { mutableStateOf("") }
    val movementNote = remember { mutableStateOf("") }
    // Starts at IN, the same type selectItem sets when an item is picked.
    val movementType = remember { mutableStateOf(WarehouseMovementKind.IN) }
    val scope = rememberCoroutineScope()

    // Keyed on Unit, the first load runs once when the screen enters composition, not on each
    // recomposition; the trailing () invokes the action object.
    LaunchedEffect(Unit) { WarehouseScreenReloadAction(scope, api, loading, message, rows, selected)() }

    // A blank search keeps every row; otherwise a case-insensitive substring of name, SKU,
    // category or location matches, so "bolt" finds SKU "BOLT-10".
    val query = search.value.trim()
    val filtered = rows.value.filter { item ->
        query.isEmpty() || listOf(item.name, item.sku, item.category, item.location).any { it.contains(query, ignoreCase = true) }
    }

    // Each pane takes its modifier from the layout below, so the same content can be weighted in a
    // row or fill the screen.
    val listPane: @Composable (Modifier) -> Unit = { modifier ->
        Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Warehouse", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                // Refresh is disabled while a load runs, so two loads are not started at once.
                OutlinedButton(
                    onClick = WarehouseScreenReloadAction(scope, api, loading, message, rows, selected),
                    enabled = !loading.value,
                ) { Text("Refresh") }
            }
            OutlinedTextField(
                value = search.value,
                onValueChange = SearchChangeHandler(search),
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Search name, SKU, category, location") },
                singleLine = true,
            )
            // At most one status shows: the spinner wins over the error, and the error wins over
            // the empty text.
            when {
                loading.value -> CircularProgressIndicator()
                // With an item open the message belongs to its movement form, shown in the detail.
                message.value.isNotBlank() && selected.value == null -> {
                    Text(message.value, color = MaterialTheme.colorScheme.error)
                    Button(onClick = WarehouseListPaneRetryAction(scope, api, loading, message, rows, selected)) { Text("Retry") }
                }
                // This text also shows when rows exist but the search hides them all.
                filtered.isEmpty() -> Text("Stock item မရှိပါ", style = MaterialTheme.typography.bodyMedium)
            }
            // Only the filtered rows go to the list, so the selected item can stay open while the
            // search hides its row.
            WarehouseListPane(
                filtered,
                selected.value,
                WarehouseItemSelectHandler(selected, movementType, movementQuantity, movementUnitCost, movementNote, message),
            )
        }
    }

    // showBack is true only in the single-pane layout, where the detail covers the list.
    val detailPane: @Composable (Modifier, Boolean) -> Unit = { modifier, showBack ->
        val item = selected.value
        Column(
            modifier = modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Back only clears the selection; in the narrow layout that is what brings the list
            // back.
            if (showBack) TextButton(onClick = ClearSelectionAction(selected)) { Text("Back") }
            if (item == null) {
                Text("Stock item တစ်ခုရွေးပါ", style = MaterialTheme.typography.bodyLarge)
            } else {
                DetailCard(item.name) {
                    Text("SKU: ${item.sku}")
                    Text("Category: ${item.category}")
                    Text("Location: ${item.location}")
                    Text("Quantity: ${cleanNumber(item.quantity)} ${item.unit}", fontWeight = FontWeight.Bold)
                    Text("Unit cost: ${cleanNumber(item.unitCost)}")
                    Text("Reorder level: ${cleanNumber(item.reorderLevel)}")
                    // A blank note leaves out its line entirely.
                    if (item.note.isNotBlank()) Text("Note: ${item.note}")
                    Text("Updated: ${shortDate(item.updatedAt)}", style = MaterialTheme.typography.bodySmall)
                }
                DetailCard("Add movement") {
                    val onType = MovementTypeSelectedHandler(movementType, movementNote)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // One chip per movement kind, in enum order; the chip whose kind equals
                        // movementType shows as selected.
                        WarehouseMovementKind.entries.forEach { kind ->
                            FilterChip(
                                selected = movementType.value == kind,
                                onClick = { onType(kind) },
                                label = { Text(kind.label) },
                            )
                        }
                    }
                    // The decimal keyboard is only a hint; the text is not checked here, and
                    // submitMovement reads an unparsable value as 0.0.
                    OutlinedTextField(
                        value = movementQuantity.value,
                        onValueChange = MovementQuantityChangeHandler(movementQuantity),
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Quantity") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                    OutlinedTextField(
                        value = movementUnitCost.value,
                        onValueChange = MovementUnitCostChangeHandler(movementUnitCost),
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Unit cost") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                    OutlinedTextField(
                        value = movementNote.value,
                        onValueChange = MovementNoteChangeHandler(movementNote),
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Note") },
                    )
                    // The shared message shows here in the primary color, which is why the list
                    // hides it while an item is selected.
                    if (message.value.isNotBlank()) Text(message.value, color = MaterialTheme.colorScheme.primary)
                    // The button stays disabled and reads "Saving..." until the request returns.
                    Button(
                        onClick = SubmitMovementAction(scope, selected, message, movementQuantity, movementUnitCost, movementType, api, saving, movementNote, rows),
                        enabled = !saving.value,
                    ) { Text(if (saving.value) "Saving..." else "Save movement") }
                }
                DetailCard("Movements") {
                    if (item.movements.isEmpty()) Text("Movement မရှိသေးပါ", style = MaterialTheme.typography.bodyMedium)
                    // Movements are listed in the order the item holds them, one row each.
                    item.movements.forEach { movement ->
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            Text(shortDate(movement.movedAt), style = MaterialTheme.typography.bodySmall)
                            Text(movement.type.label, fontWeight = FontWeight.Bold)
                            Text("${cleanNumber(movement.quantity)} ${item.unit}")
                            // A blank note and null codes drop out of the joined text, so a
                            // movement with no note, source code "J-1" and no label shows just
                            // "J-1".
                            Text(
                                listOfNotNull(movement.note.ifBlank { null }, movement.sourceCode, movement.descriptionLabel).joinToString(" · "),
                                style = MaterialTheme.typography.bodySmall,
                                modifier = Modifier.weight(1f),
                            )
                        }
                    }
                }
            }
        }
    }

    // The padding comes before BoxWithConstraints, so maxWidth is measured inside the 16dp margins
    // on each side.
    BoxWithConstraints(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        // With 840dp of content width or more, both panes share one row at 42% and 58%; the window
        // itself then needs 872dp.
        if (maxWidth >= 840.dp) {
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                listPane(Modifier.weight(0.42f))
                detailPane(Modifier.weight(0.58f), false)
            }
        } else if (selected.value == null) {
            listPane(Modifier.fillMaxSize())
        } else {
            detailPane(Modifier.fillMaxSize(), true)
        }
    }
}
