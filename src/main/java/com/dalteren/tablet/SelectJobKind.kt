/*
 * Callback that passes BusinessKind.JOB to onKindChange each time it is invoked.
 */
package com.dalteren.tablet

private class SelectJobKind(
    private val onKindChange: (BusinessKind) -> Unit,
) : () -> Unit {
    override operator fun invoke() = onKindChange(BusinessKind.JOB)
}
