/*
 * Returns a copy of a draft line where only the link at linkIndex gets filtered quantity text; an
 * index matching no link leaves every link as it was.
 */
package com.dalteren.tablet

internal class UpdateLinkQuantity(
    private val linkIndex: Int,
    private val value: String,
) : (JobDraftLine) -> JobDraftLine {
    override fun invoke(line: JobDraftLine): JobDraftLine {
        return line.copy(
            warehouseLinks = line.warehouseLinks.mapIndexed { currentIndex, current ->
                if (currentIndex == linkIndex) {
                    // Only quantityPerUnit changes here; the link's stock item id is kept.
                    current.copy(quantityPerUnit = filterNumberInput(value))
                } else {
                    current
                }
            },
        )
    }
}
