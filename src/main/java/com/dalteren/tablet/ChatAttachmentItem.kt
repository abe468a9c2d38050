/*
 * Describes one chat attachment file by id, name, MIME type, size and URL.
 */
package com.dalteren.tablet

data class ChatAttachmentItem(
    val id: String,
    val fileName: String,
    val mimeType: String,
    val sizeBytes: Long,
    val url: String,
)
