package com.dalteren.tablet

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Typing a description clears descriptionId, so an edited line no longer counts as that preset.
 */
internal fun BusinessCreatePaneDescriptionUpdate(
  index: Int,
  lines: SnapshotStateList<JobDraftLine>,
): (String) -> Unit = { value ->
  updateLine(lines, index) { it.copy(descriptionId = null, description = value) }
}
