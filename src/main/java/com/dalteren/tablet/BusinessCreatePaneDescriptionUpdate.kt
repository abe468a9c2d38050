package com.dalteren.tablet

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Typing a description clears presetId, so an edited line no longer counts as that preset.
 */
internal fun BusinessCreatePaneDescriptionUpdate(
  index: Int,
  lines: SnapshotStateList<JobDraftLine>,
): (String) -> Unit = { value ->
  updateLine(lines, index) { copy(presetId = null, description = value) }
}
