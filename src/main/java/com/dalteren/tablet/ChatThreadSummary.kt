/*
 * Condenses a thread to its subject, status, latest message and unread count; customerName may be
 * null.
 */
package com.dalteren.tablet

data class ChatThreadSummary(
    val id: String,
    val subject: String,
    val status: String,
    val customerName: String?,
    val lastMessageText: String,
    val lastMessageType: String,
    val lastMessageAt: String,
    val unreadCount: Int,
)
