/*
 * Returns a copy of a draft line without the link at linkIndex, so links [a, b, c] with linkIndex
 * 1 become [a, c].
 */
package com.dalteren.tablet

internal class RemoveWarehouseLink(
    private val linkIndex: Int,
) : (JobDraftLine) -> JobDraftLine {
    override fun invoke(line: JobDraftLine): JobDraftLine {
        return line.copy(
            warehouseLinks = line.warehouseLinks.filterIndexed { currentIndex, _ ->
                currentIndex != linkIndex
            },
        )
    }
}
