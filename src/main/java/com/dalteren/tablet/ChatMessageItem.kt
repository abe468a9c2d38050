/*
 * Holds one chat message with its sender, text, type, delivery status, timestamps and attached
 * files.
 */
package com.dalteren.tablet

/**
 * All times and statuses stay raw strings; editedAt is the only field that may be null.
 */
data class ChatMessageItem(
    val id: String,
    val senderId: String,
    val senderName: String,
    val senderRole: String,
    val text: String,
    val messageType: String,
    val createdAt: String,
    val editedAt: String?,
    val deliveryStatus: String,
    val attachments: List<ChatAttachmentItem>,
)
