/*
 * Renders the form's message in bold dark red at 13 sp, filling the card width inside 12 dp of
 * padding.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class BusinessCreateMessageText(
    private val message: MutableState<String?>
) {
    @Composable
    operator fun invoke(
        cardScope: ColumnScope
    ) {
        // The !! throws a NullPointerException if message.value is null during composition, so
        // this must only be composed while a message is set; the text is re-read whenever message
        // changes.
        Text(text = message.value!!, modifier = Modifier.fillMaxWidth().padding(12.dp), color = Color(0xFFB42318), fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
