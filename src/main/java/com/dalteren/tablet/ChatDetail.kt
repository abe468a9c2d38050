/*
 * Pairs one chat thread's info with its list of message items.
 */
package com.dalteren.tablet

data class ChatDetail(
    val thread: ChatThreadInfo,
    val messages: List<ChatMessageItem>,
)
