/*
 * Removes the draft line at the captured index; later lines shift down one place, and an
 * out-of-range index makes removeAt throw.
 */
package com.dalteren.tablet

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class RemoveLine(
    private val lines: SnapshotStateList<JobDraftLine>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        lines.removeAt(index)
    }
}
