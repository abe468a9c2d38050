package com.dalteren.tablet

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Adds one line from the preset: its id, label and amount at quantity 1, with the preset's stock
 * links.
 */
internal fun quickAddPresetClick(
    lines: SnapshotStateList<JobDraftLine>,
    preset: DescriptionPreset,
): () -> Unit = {
    lines.add(
        JobDraftLine(
            id = newDraftLineId(),
            descriptionId = preset.id,
            description = preset.label,
            quantity = "1",
            unitAmount = cleanNumber(preset.amount),
            warehouseLinks = preset.warehouseLinks,
        )
    )
}
