/*
 * Callback that hands typed text to updateLine for the line at index, via FilteredQuantityLine, so
 * the quantity is stored filtered.
 */
package com.dalteren.tablet

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class PrimaryQuantityEdit(
    private val index: Int,
    private val lines: SnapshotStateList<JobDraftLine>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        updateLine(lines, index, FilteredQuantityLine(value))
    }
}
