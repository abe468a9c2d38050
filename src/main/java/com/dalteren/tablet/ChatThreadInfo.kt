/*
 * Describes one chat thread with its status, names and flags for deleting the thread, editing
 * messages and creating file requests.
 */
package com.dalteren.tablet

data class ChatThreadInfo(
    val id: String,
    val subject: String,
    val status: String,
    val customerName: String?,
    val assignedToName: String?,
    val canDeleteThread: Boolean,
    val canEditMessages: Boolean,
    val canCreateFileRequests: Boolean,
)
