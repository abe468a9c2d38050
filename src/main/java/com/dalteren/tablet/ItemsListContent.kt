package com.dalteren.tablet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier

// Content of the "Items" card: one editor per draft line, then the add-line button.
@Composable
internal fun ItemsListContent(
    lines: SnapshotStateList<JobDraftLine>,
    stockLinksEnabled: Boolean,
    compact: Boolean,
    warehouseItems: MutableState<List<WarehouseItem>>
) {
    // Each editor's handlers are remembered per list and index, so they stay the same object
    // across recompositions and close over the current position.
    lines.forEachIndexed { index, line ->
        DraftLineEditor(
            line = line,
            index = index,
            removable = lines.size > 1,
            warehouseItems = warehouseItems.value,
            stockLinksEnabled = stockLinksEnabled,
            compact = compact,
            onItemChange = remember(lines, index) { LineFieldChange(index, lines) },
            onCtnsChange = remember(lines, index) { LineFieldChangeSecondary(index, lines) },
            onUnitChange = remember(lines, index) { LineFieldChangeTertiary(index, lines) },
            onRemove = remember(lines, index) { LineRemove(index, warehouseItems, lines) },
            onCustomUnitChange = remember(lines, index) { LineUnitChange(index, lines) },
            onTotalChange = remember(lines, index) { LineTotalChange(index, lines) },
            onNoteChange = remember(lines, index) { LineNoteChange(index, lines) },
            onDelete = remember(lines, index) { LineDelete(lines, index) }
        )
    }
    // Remembered on the list alone, so the add button keeps one handler however many lines there
    // are.
    val onClick = remember(lines) { AddLine(lines) }
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        content = `ComposableSingletons$MainActivityKt`.`lambda-79`
    )
}
