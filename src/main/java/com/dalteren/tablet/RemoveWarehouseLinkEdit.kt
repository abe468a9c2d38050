/*
 * Delete callback for one warehouse link: it hands the line at index to updateLine with a
 * RemoveWarehouseLink for linkIndex.
 */
package com.dalteren.tablet

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class RemoveWarehouseLinkEdit(
    private val index: Int,
    private val lines: SnapshotStateList<JobDraftLine>,
) : (Int) -> Unit {
    override fun invoke(linkIndex: Int) {
        updateLine(lines, index, RemoveWarehouseLink(linkIndex))
    }
}
