/*
 * Click handler that always requests a switch to the invoice kind through onKindChange.
 */
package com.dalteren.tablet

internal class BusinessKindInvoiceClick(
    private val onKindChange: (BusinessKind) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onKindChange(BusinessKind.INVOICE)
    }
}
