/*
 * Callback taking a link index and raw text; it hands the line at index to updateLine with an
 * UpdateLinkQuantity for that link.
 */
package com.dalteren.tablet

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class LinkQuantityEdit(
    private val index: Int,
    private val lines: SnapshotStateList<JobDraftLine>,
) : (Int, String) -> Unit {
    override fun invoke(linkIndex: Int, value: String) {
        updateLine(lines, index, UpdateLinkQuantity(linkIndex, value))
    }
}
