/*
 * Describes a chat file request with its link, QR data URL, status and expiry and creation times.
 */
package com.dalteren.tablet

data class ChatFileRequestInfo(
    val id: String,
    val url: String,
    val qrDataUrl: String,
    val status: String,
    val expiresAt: String,
    val createdAt: String,
)
