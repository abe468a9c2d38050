/*
 * Builds the change handler for one line's unit amount, storing filterNumberInput's result of the
 * text.
 */
package com.dalteren.tablet

import androidx.compose.runtime.snapshots.SnapshotStateList

internal fun BusinessCreatePaneAmountUpdate(
  index: Int,
  lines: SnapshotStateList<JobDraftLine>,
): (String) -> Unit = { value ->
  updateLine(lines, index) { it.copy(unitAmount = filterNumberInput(value)) }
}
