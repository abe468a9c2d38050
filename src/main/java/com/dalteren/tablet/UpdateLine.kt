package com.dalteren.tablet

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Replaces the draft line at index with transform's result; an index outside the list changes
 * nothing.
 */
internal fun updateLine(
    lines: SnapshotStateList<JobDraftLine>,
    index: Int,
    transform: (JobDraftLine) -> JobDraftLine,
) {
    // An index out of range, such as one for a line removed meanwhile, is ignored instead of
    // throwing.
    if (index in lines.indices) lines[index] = transform(lines[index])
}
