/*
 * Shows a rounded panel with two states, chosen by whether fileRequest is null. With no request it
 * offers a submit button, which is off while busy. Once the caller supplies a ChatFileRequestInfo,
 * it decodes the QR image and shows it beside the selectable link, the expiry text and Close. The
 * panel never makes or drops the request itself: onSubmit and onDismiss go to the caller, and the
 * view changes only when a different fileRequest is passed in.
 */
package com.dalteren.tablet

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Asks for a QR upload link for the customer; once made, shows the QR, the link, its expiry and
 * Close.
 */
@Composable
internal fun FileRequestPanel(
    fileRequest: ChatFileRequestInfo?,
    busy: Boolean,
    onSubmit: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Color(0xFFF8FAFC))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (fileRequest == null) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Customer file upload link",
                    modifier = Modifier.weight(1f),
                    color = Color(0xFF475569),
                    fontSize = 13.sp,
                )
                // FileRequestButtonLabel gets busy so the label can reflect a request in flight;
                // the button stays off until busy is false.
                Button(onClick = onSubmit, enabled = !busy) { FileRequestButtonLabel(busy) }
            }
        } else {
            // The QR comes as a data url: the image bytes in base64 after the comma.
            val qr = remember(fileRequest.qrDataUrl) {
                // A malformed base64 body makes decode throw, and runCatching turns that into
                // null. Undecodable image bytes make decodeByteArray return null. Either way the
                // QR is simply left out. Because the block is keyed on qrDataUrl, the decode runs
                // again only when that text changes.
                runCatching {
                    // Only the text after the first comma is decoded; a string without a comma is
                    // decoded whole, since substringAfter then returns the input.
                    val bytes = Base64.decode(fileRequest.qrDataUrl.substringAfter(","), Base64.DEFAULT)
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
                }.getOrNull()
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (qr != null) {
                    Image(qr, contentDescription = "Upload QR", modifier = Modifier.size(140.dp))
                }
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("Upload link", color = Color(0xFF0F172A), fontWeight = FontWeight.Bold)
                    // SelectionContainer lets the link be selected and copied by hand.
                    SelectionContainer { Text(fileRequest.url, color = Color(0xFF1463D9), fontSize = 13.sp) }
                    Text("Expires ${fileRequest.expiresAt}", color = Color(0xFF64748B), fontSize = 12.sp)
                    OutlinedButton(onClick = onDismiss) { Text("Close") }
                }
            }
        }
    }
}
