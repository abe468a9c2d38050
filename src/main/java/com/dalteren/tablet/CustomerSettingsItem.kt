/*
 * Wraps the settings header in a full-width dark Card with 24 dp rounded corners and 4 dp
 * elevation, sized to be one item of a lazy list.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The LazyItemScope receiver means this can only be called from inside an item block of a lazy
 * list.
 */
@Composable
internal fun LazyItemScope.CustomerSettingsItem(session: UserSession) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF0F172A)),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        ) {
            // Runs as the card's ColumnScope content.
            CustomerSettingsCardContent(session)
        }
}
