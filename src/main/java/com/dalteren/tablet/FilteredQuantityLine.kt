/*
 * Returns a copy of a draft line whose quantity is the input after filterNumberInput.
 */
package com.dalteren.tablet

internal class FilteredQuantityLine(
    private val value: String,
) : (JobDraftLine) -> JobDraftLine {
    override fun invoke(line: JobDraftLine): JobDraftLine {
        return line.copy(quantity = filterNumberInput(value))
    }
}
