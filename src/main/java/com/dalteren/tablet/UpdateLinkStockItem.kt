/*
 * Returns a copy of a draft line where only the link at linkIndex points at a new stock item id;
 * an index matching no link leaves every link as it was.
 */
package com.dalteren.tablet

internal class UpdateLinkStockItem(
    private val linkIndex: Int,
    private val stockItemId: String,
) : (JobDraftLine) -> JobDraftLine {
    override fun invoke(line: JobDraftLine): JobDraftLine {
        return line.copy(
            warehouseLinks = line.warehouseLinks.mapIndexed { currentIndex, current ->
                if (currentIndex == linkIndex) {
                    // The id is stored as given, with no filtering, and the link's quantity is
                    // kept.
                    current.copy(stockItemId = stockItemId)
                } else {
                    current
                }
            },
        )
    }
}
