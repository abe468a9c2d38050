/*
 * Appends one empty draft line with a fresh id from newDraftLineId to the end of the shared list.
 */
package com.dalteren.tablet

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class AddLine(
    private val lines: SnapshotStateList<JobDraftLine>,
) : () -> Unit {
    override fun invoke() {
        lines.add(JobDraftLine(id = newDraftLineId()))
    }
}
