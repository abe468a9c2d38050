/*
 * Callback taking a link index and a stock item id; it hands the line at index to updateLine with
 * an UpdateLinkStockItem for that link.
 */
package com.dalteren.tablet

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class LinkStockItemEdit(
    private val index: Int,
    private val lines: SnapshotStateList<JobDraftLine>,
) : (Int, String) -> Unit {
    override fun invoke(linkIndex: Int, stockItemId: String) {
        updateLine(lines, index, UpdateLinkStockItem(linkIndex, stockItemId))
    }
}
