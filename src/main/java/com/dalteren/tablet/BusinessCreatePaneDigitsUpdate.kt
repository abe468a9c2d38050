/*
 * Builds the quantity change handler for one line, keeping only digit characters, so "1a2" becomes
 * "12".
 */
package com.dalteren.tablet

import androidx.compose.runtime.snapshots.SnapshotStateList

internal fun BusinessCreatePaneDigitsUpdate(
  index: Int,
  lines: SnapshotStateList<JobDraftLine>,
): (String) -> Unit = { value ->
  updateLine(lines, index) { line -> line.copy(quantity = value.filter { it.isDigit() }) }
}
