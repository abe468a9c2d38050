/*
 * Holds a picked file's name, MIME type and raw content bytes.
 */
package com.dalteren.tablet

data class SelectedChatFile(
    val fileName: String,
    val mimeType: String,
    val bytes: ByteArray
)
