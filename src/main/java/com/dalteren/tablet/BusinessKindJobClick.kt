/*
 * Click handler that always requests a switch to the job kind through onKindChange.
 */
package com.dalteren.tablet

internal class BusinessKindJobClick(
    private val onKindChange: (BusinessKind) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onKindChange(BusinessKind.JOB)
    }
}
