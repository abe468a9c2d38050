/*
 * Returns a copy of a draft line with one new warehouse link appended last, pointing at the given
 * item with quantity "1".
 */
package com.dalteren.tablet

internal class AddFirstWarehouseLink(
    private val firstItem: WarehouseItem,
) : (JobDraftLine) -> JobDraftLine {
    override fun invoke(line: JobDraftLine): JobDraftLine {
        return line.copy(
            warehouseLinks = line.warehouseLinks + WarehouseLinkDraft(
                stockItemId = firstItem.id,
                quantityPerUnit = "1",
            ),
        )
    }
}
