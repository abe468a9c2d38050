package com.dalteren.tablet

/**
 * Customer Chat click bound to one record.
 */
internal class BusinessDetailOpenChatAction(
    private val onOpenChat: (BusinessDetail) -> Unit,
    private val record: BusinessDetail,
) : () -> Unit {
    /**
     * Hands the bound record to the caller, which decides how the chat opens.
     */
    override fun invoke() {
        onOpenChat(record)
    }
}
