package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The detail's actions as buttons, three to a row, in list order; a disabled action shows greyed. */
@Composable
internal fun BusinessActionGrid(actions: List<DetailActionSpec>) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        actions.chunked(3).forEach { rowActions ->
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                rowActions.forEach { action ->
                    val modifier = Modifier.weight(1f)
                    when (action.style) {
                        DetailActionStyle.OUTLINE -> OutlinedButton(onClick = action.onClick, enabled = action.enabled, modifier = modifier) {
                            Text(action.label)
                        }
                        else -> Button(
                            onClick = action.onClick,
                            enabled = action.enabled,
                            modifier = modifier,
                            colors = when (action.style) {
                                DetailActionStyle.SUCCESS -> ButtonDefaults.buttonColors(containerColor = Color(0xFF0E9F6E))
                                DetailActionStyle.DANGER -> ButtonDefaults.buttonColors(containerColor = Color(0xFFB42318))
                                else -> ButtonDefaults.buttonColors()
                            },
                        ) { Text(action.label) }
                    }
                }
                repeat(3 - rowActions.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}
