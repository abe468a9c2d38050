/*
 * Keeps the customer's records, the loading flag, the selection, the detail and the current kind
 * tab here. It shows either the filtered list or, once a record is selected, that record's detail.
 * Loading runs when the screen enters composition and again from Refresh; the kind tabs only
 * filter rows already loaded.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The customer's JOBs and invoices by kind; a record opens read-only, with Back and Chat. */
@Composable
internal fun CustomerRecordsScreen(api: DalteRenApi, message: MutableState<String?>, onOpenChat: () -> Unit) {
    val scope = rememberCoroutineScope()
    val rows = remember { mutableStateOf<List<BusinessSummary>>(emptyList()) }
    val loading = remember { mutableStateOf(false) }
    val selected = remember { mutableStateOf<BusinessSummary?>(null) }
    val detail = remember { mutableStateOf<BusinessDetail?>(null) }
    val kind = remember { mutableStateOf(BusinessKind.JOB) }
    val onMessage = remember { MessageSetter(message) }
    // Both callbacks are remembered once; they capture the remembered state holders, so they keep
    // acting on this screen's current state.
    val onLoad = remember { CustomerRecordsOnLoad(scope, api, onMessage, loading, selected, detail, rows) }
    // The message is cleared before loading, so a message from another screen does not linger
    // here; this repeats each time the screen re-enters composition.
    LaunchedEffect(Unit) {
        setMessage(message, null)
        onLoad()
    }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        message.value?.let { Text(it, color = Color(0xFFB42318)) }
        val record = detail.value
        // A non-null selection switches to the detail view even before any detail has arrived.
        if (selected.value == null) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                BusinessKind.entries.forEach { entry ->
                    BusinessTabButton(entry.label, kind.value == entry, { CustomerRecordsKindSelect(kind)(entry) })
                }
                OutlinedButton(onClick = onLoad, enabled = !loading.value) { Text("Refresh") }
            }
            // The text sits above the list, which keeps showing the previously loaded rows while a
            // load runs.
            if (loading.value) Text("Loading...", color = Color(0xFF64748B))
            // Filtering runs on each recomposition, so switching the tab needs no request; a kind
            // with no rows shows an empty list.
            LazyColumn(
                content = CustomerRecordListContent(
                    rows.value.filter { it.kind == kind.value },
                    CustomerRecordsOnSelect(scope, api, onMessage, loading, selected, detail),
                ),
            )
        } else {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = CustomerRecordsClearSelection(selected, detail)) { Text("Back") }
                Button(onClick = onOpenChat) { Text("Chat") }
            }
            // Stays on this text until detail is set, so it also remains if no detail ever arrives
            // for the selection.
            if (record == null) {
                Text("Loading...", color = Color(0xFF64748B))
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    item { BusinessDetailHeader(record) }
                    item { BusinessDetailMetaLines(record = record) }
                    item { BusinessDetailLines(record = record) }
                }
            }
        }
    }
}
