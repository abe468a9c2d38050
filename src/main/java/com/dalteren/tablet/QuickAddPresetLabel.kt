package com.dalteren.tablet

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Button text of a quick-add preset: its label and amount.
@Composable
internal fun quickAddPresetLabel(preset: DescriptionPreset) {
    // maxLines = 1 keeps preset buttons one line high; long labels are cut off.
    Text("${preset.label} ${cleanNumber(preset.amount)}", maxLines = 1)
}
