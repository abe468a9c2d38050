/*
 * Shows fixed backend and version rows, then two equal-width buttons side by side that pass their
 * clicks to the caller's update and logout callbacks; the card itself holds no state.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.CustomerSettingsAppCard(onOpenUpdate: () -> Unit, onLogout: () -> Unit) {
    InfoLine("Backend", "https://www.storefront.example")
    InfoLine("Version", "0.1.7 (8)")
    // Both buttons take weight 1f, so each gets half of the row width left after the 10 dp gap.
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
        // Only the update button gets a custom fill colour and rounded 16 dp corners; the logout
        // button keeps the default outlined look.
        Button(onClick = onOpenUpdate, shape = RoundedCornerShape(16.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1463D9)), modifier = Modifier.weight(1f).height(52.dp)) {
            Text("Check for update")
        }
        OutlinedButton(onClick = onLogout, modifier = Modifier.weight(1f).height(52.dp)) {
            Text("Log out")
        }
    }
}
