/*
 * Shows a "Quick add" card with a horizontal row of buttons, one per description preset. Each
 * button's click and label come from quickAddPresetClick and quickAddPresetLabel, with the click
 * given the shared lines list.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.BusinessCreatePaneQuickAdd(
  presets: MutableState<List<DescriptionPreset>>,
  lines: SnapshotStateList<JobDraftLine>,
) {
  DetailCard("Quick add") {
    LazyRow(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
      // Reading presets.value here recomposes the row when the state changes. Only the first six
      // presets get buttons, and an empty list leaves the row empty.
      items(presets.value.take(6), contentType = { null }) { preset ->
        OutlinedButton(onClick = quickAddPresetClick(lines, preset)) { quickAddPresetLabel(preset) }
      }
    }
  }
}
