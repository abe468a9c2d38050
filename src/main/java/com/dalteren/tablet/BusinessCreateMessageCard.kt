/*
 * Wraps the form's current error message in a rounded card with a pale red background and hands
 * the text to BusinessCreateMessageText, which shares the same message holder.
 */
package com.dalteren.tablet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class BusinessCreateMessageCard(
    private val message: MutableState<String?>
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        // The card makes no null check of its own, so the message must already be set when this is
        // composed.
        Card(shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF1F2)), content = { BusinessCreateMessageText(message)(this) })
    }
}
