package com.dalteren.tablet

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens an attachment in a viewer app. A relative url is on the API server. Nothing happens when
 * no app can open it.
 */
internal fun Context.openChatAttachment(attachment: ChatAttachmentItem) {
    val url = attachment.url
    // Only http and https count as absolute; any other url is joined to the API base.
    val fullUrl = if (url.startsWith("http://") || url.startsWith("https://")) {
        url
    } else {
        // Trimming both sides leaves exactly one slash at the join: "base/" and "/files/a.pdf"
        // give "base/files/a.pdf".
        apiBaseUrl().trimEnd('/') + "/" + url.trimStart('/')
    }
    runCatching {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(Uri.parse(fullUrl), attachment.mimeType.ifBlank { "*/*" })
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(intent)
    }
}
