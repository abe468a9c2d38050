package com.dalteren.tablet

/**
 * Create Invoice click bound to one record.
 */
internal class BusinessDetailCreateInvoiceAction(
    private val onCreateInvoice: (BusinessDetail) -> Unit,
    private val record: BusinessDetail,
) : () -> Unit {
    /**
     * Always passes the record bound at construction, whatever is selected later.
     */
    override fun invoke() {
        onCreateInvoice(record)
    }
}
