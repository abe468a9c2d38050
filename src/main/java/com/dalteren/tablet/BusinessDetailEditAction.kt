package com.dalteren.tablet

/**
 * Edit click bound to one record.
 */
internal class BusinessDetailEditAction(
    private val onEdit: (BusinessDetail) -> Unit,
    private val record: BusinessDetail,
) : () -> Unit {
    /**
     * Always passes the record bound at construction, not any later selection.
     */
    override fun invoke() {
        onEdit(record)
    }
}
