/*
 * Callback that passes BusinessKind.INVOICE to onKindChange each time it is invoked.
 */
package com.dalteren.tablet

private class SelectInvoiceKind(
    private val onKindChange: (BusinessKind) -> Unit,
) : () -> Unit {
    override operator fun invoke() = onKindChange(BusinessKind.INVOICE)
}
