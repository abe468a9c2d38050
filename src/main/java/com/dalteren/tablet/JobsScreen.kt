/*
 * Keeps all state of the staff list-and-detail screen in remembered MutableState objects and hands
 * them to helper callbacks that load rows, open a record, create, edit, collect payments, cancel
 * or delete. A change of kind reloads the list, and a row tap goes through openDetail. The create
 * and edit panes report back a summary, which refreshes the list and opens that record. The right
 * pane shows, in priority order, the edit pane, the create pane, the selected detail or a hint,
 * and below 900 dp of width only one pane is shown at a time.
 */
package com.dalteren.tablet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The staff JOB / Invoice screen: the list with its kind tabs on the left and, beside it (or in its
 * place on a narrow screen), the edit pane, the create pane or the selected record's detail.
 */
@Composable
fun JobsScreen(api: DalteRenApi, printerController: PrinterController, onOpenChatThread: (String) -> Unit) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Starts on JOB; changing it through the tabs restarts the LaunchedEffect keyed on it below,
    // which reloads the rows.
    val kind = remember { mutableStateOf(BusinessKind.JOB) }
    val rows = remember { mutableStateOf<List<BusinessSummary>>(emptyList()) }
    val loading = remember { mutableStateOf(false) }
    val detailLoading = remember { mutableStateOf(false) }
    val actionBusy = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    val selected = remember { mutableStateOf<BusinessSummary?>(null) }
    val detail = remember { mutableStateOf<BusinessDetail?>(null) }
    // Three states pick the right pane: editingDetail wins over creatingKind, which wins over
    // selected, so opening edit hides the detail without clearing it.
    val editingDetail = remember { mutableStateOf<BusinessDetail?>(null) }
    val creatingKind = remember { mutableStateOf<BusinessKind?>(null) }
    // Passed to the create pane as initialJobCode; both of that pane's callbacks reset it to
    // empty.
    val createInvoiceJobCode = remember { mutableStateOf("") }
    val actionPanel = remember { mutableStateOf<DetailActionPanel?>(null) }
    // The payment and cancel form text is held here and handed to businessDetailItems as state, so
    // the detail list reads and writes these same values.
    val paymentMethodId = remember { mutableStateOf("") }
    val paymentAmount = remember { mutableStateOf("") }
    val paymentReference = remember { mutableStateOf("") }
    val paymentNote = remember { mutableStateOf("") }
    val cancelReason = remember { mutableStateOf("") }
    val paymentMethods = remember { mutableStateOf<List<PaymentMethod>>(emptyList()) }
    // collectAsState turns the printer controller's state into Compose state here, so changes to
    // busy, connected or status text recompose the detail actions.
    val printer by printerController.state.collectAsState()

    // Each helper is remembered with no key, so it is built once and keeps the same MutableState
    // objects for the screen's lifetime; it sees later changes because it reads .value when run.
    val reloadRows = remember {
        JobsScreenReloadRows(kind, scope, api, loading, message, creatingKind, createInvoiceJobCode, editingDetail, selected, detail, rows)
    }
    // refreshList gets the same states as reloadRows but is a separate helper, the one bound to
    // the Refresh button.
    val refreshList = remember {
        JobsScreenRefreshRows(kind, scope, api, loading, message, creatingKind, createInvoiceJobCode, editingDetail, selected, detail, rows)
    }
    val startCreate = remember { JobsScreenStartCreate(kind, creatingKind, selected, detail) }
    val rowOpener = remember { JobsScreenRowOpener(scope, api, selected, creatingKind, detail, detailLoading, message) }
    val clearDetail = remember { JobsScreenClearDetail(selected, detail, detailLoading) }
    val onKindChange = remember { KindChangeHandler(kind) }

    val onPrintA4 = rememberPrintA4Action(detail, context)
    val onPrint80 = rememberPrintReceiptAction(printerController, detail)
    val onCreateInvoice = rememberCreateInvoiceAction(createInvoiceJobCode, creatingKind, selected, detail)
    val onOpenChat = rememberOpenChatAction(scope, api, onOpenChatThread, actionBusy, message)
    val onEdit = rememberEditDetailAction(editingDetail)
    val onCollectPayment = rememberCollectPaymentAction(
        scope, api, actionBusy, message, kind, loading, rows, selected, creatingKind, detail, detailLoading
    )
    val onCancelRecord = remember {
        CancelBusinessCallback(scope, api, actionBusy, message, kind, loading, rows, selected, creatingKind, detail, detailLoading)
    }
    val onDeleteRecord = remember { DeleteBusinessCallback(scope, api, actionBusy, message, selected, detail, kind, loading, rows) }
    // Opens the given record after the create or edit pane finished with it.
    val openRecord = { summary: BusinessSummary ->
        refreshRows(scope, kind, api, loading, rows, message, summary.kind)
        openDetail(scope, api, selected, creatingKind, detail, detailLoading, message, summary)
    }

    // Keyed on kind, this runs on first show and again on each tab change, calling reloadRows for
    // the new kind.
    LaunchedEffect(kind.value) { reloadRows() }
    // Payment methods load once per entry into the composition; on failure the list stays empty
    // and no message is set.
    LaunchedEffect(Unit) {
        val result = api.paymentMethods()
        if (result.isSuccess) paymentMethods.value = result.data.orEmpty()
    }
    // A panel belongs to the record it was opened on.
    LaunchedEffect(selected.value?.id) { actionPanel.value = null }

    // maxWidth here is measured inside the 16 dp padding, so a screen 916 dp wide gives exactly
    // 900 dp and gets the two-pane layout.
    BoxWithConstraints(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        val compact = maxWidth < 900.dp
        // If any of the three states is set, the right pane has something to show; on a compact
        // screen it then replaces the list.
        val paneOpen = editingDetail.value != null || creatingKind.value != null || selected.value != null

        val listPane = @Composable { modifier: Modifier ->
            Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // remember keeps one click handler per tab for the screen's lifetime; each
                    // wraps onKindChange with its own kind.
                    BusinessTabButton("JOB", kind.value == BusinessKind.JOB, remember { BusinessKindJobClick(onKindChange) })
                    BusinessTabButton("Invoice", kind.value == BusinessKind.INVOICE, remember { BusinessKindInvoiceClick(onKindChange) })
                    Spacer(Modifier.weight(1f))
                    OutlinedButton(onClick = refreshList, enabled = !loading.value) { Text("Refresh") }
                    Button(onClick = startCreate) { Text("New ${kind.value.label}") }
                }
                // message is shared with the helpers above, so whatever text one of them last set
                // shows here.
                message.value?.let { Text(it, color = Color(0xFF1463D9), fontSize = 14.sp) }
                // The list below is drawn regardless, so while loading the spinner sits above
                // whatever rows were last loaded.
                if (loading.value) {
                    CircularProgressIndicator(modifier = Modifier.padding(8.dp))
                } else if (rows.value.isEmpty()) {
                    Text("No ${kind.value.label} records.", color = Color(0xFF64748B))
                }
                val list = rows.value
                // itemRow is rebuilt on each recomposition with the current list and selection,
                // and rowOpener is the remembered helper it calls on a tap.
                val itemRow = BusinessListItemRow(list, selected.value, rowOpener)
                LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
                    // Rows are keyed through BusinessIdKey, so items keep their identity when a
                    // reload reorders or replaces the list.
                    items(
                        count = list.size,
                        key = { index -> BusinessIdKey(list[index]) },
                        contentType = BusinessListContentTypeAt(BusinessListNullContentType, list),
                    ) { index -> itemRow.invoke(this, index) }
                }
            }
        }

        val rightPane = @Composable { modifier: Modifier ->
            Box(modifier = modifier) {
                // The states are read once into locals so that each branch of the when below can
                // use the value non-null.
                val editing = editingDetail.value
                val creating = creatingKind.value
                val current = selected.value
                when {
                    // On save the edit pane closes before openRecord runs, so the right pane falls
                    // through to the newly loaded detail of the saved record.
                    editing != null -> BusinessEditPane(
                        api = api,
                        detail = editing,
                        onCancel = { editingDetail.value = null },
                        onSaved = { saved: BusinessSummary ->
                            editingDetail.value = null
                            openRecord(saved)
                        },
                    )
                    // Cancel also clears the prefilled job code so the next create pane starts
                    // empty; after onCreated, openDetail sets creatingKind to null, which closes
                    // this pane.
                    creating != null -> BusinessCreatePane(
                        api = api,
                        kind = creating,
                        initialJobCode = createInvoiceJobCode.value,
                        onCancel = {
                            creatingKind.value = null
                            createInvoiceJobCode.value = ""
                        },
                        onCreated = { created: BusinessSummary ->
                            createInvoiceJobCode.value = ""
                            openRecord(created)
                        },
                    )
                    current != null -> Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                "${current.kind.label} ${current.code}",
                                modifier = Modifier.weight(1f),
                                color = Color(0xFF64748B),
                                fontWeight = FontWeight.Bold,
                            )
                            TextButton(onClick = clearDetail) { Text("Close") }
                        }
                        val record = detail.value
                        // With no detail yet, the spinner shows only while loading; after a failed
                        // load openDetail has cleared detailLoading, so the pane keeps just this
                        // header and the error shows in the list's message line.
                        if (record == null) {
                            if (detailLoading.value) CircularProgressIndicator(modifier = Modifier.padding(8.dp))
                        } else {
                            // The action flags are worked out here from the record. A set
                            // cancelledAt turns off invoice, edit, payment and cancel. Payment
                            // also needs outstandingAmount above 0.0, and invoice needs
                            // invoiceCount 0. Delete ignores cancellation but needs both
                            // paymentCount and invoiceCount to be 0.
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                                content = businessDetailItems(
                                    record = record,
                                    actionBusy = actionBusy.value,
                                    onPrintA4 = onPrintA4,
                                    printerBusy = printer.isBusy,
                                    onPrint80 = onPrint80,
                                    canCreateInvoice = record.cancelledAt == null && record.invoiceCount == 0,
                                    canEdit = record.cancelledAt == null,
                                    canCollectPayment = record.cancelledAt == null && record.outstandingAmount > 0.0,
                                    canCancel = record.cancelledAt == null,
                                    actionPanel = actionPanel,
                                    canDelete = record.paymentCount == 0 && record.invoiceCount == 0,
                                    onCreateInvoice = onCreateInvoice,
                                    onOpenChat = onOpenChat,
                                    onEdit = onEdit,
                                    paymentAmount = paymentAmount,
                                    paymentMethods = paymentMethods.value,
                                    paymentMethodId = paymentMethodId,
                                    paymentReference = paymentReference,
                                    paymentNote = paymentNote,
                                    onCollectPayment = onCollectPayment,
                                    cancelReason = cancelReason,
                                    onCancelRecord = onCancelRecord,
                                    onDeleteRecord = onDeleteRecord,
                                    printerConnected = printer.connected,
                                    printerStatus = printer.statusText,
                                ),
                            )
                        }
                    }
                    else -> Text(
                        "Select a record to see its detail, or press New.",
                        modifier = Modifier.align(Alignment.Center),
                        color = Color(0xFF64748B),
                    )
                }
            }
        }

        // A compact screen shows one pane at full size; a wide screen splits the row 42 to 58
        // between the list and the right pane, with a 16 dp gap.
        if (compact) {
            if (paneOpen) rightPane(Modifier.fillMaxSize()) else listPane(Modifier.fillMaxSize())
        } else {
            Row(modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                listPane(Modifier.weight(0.42f).fillMaxSize())
                rightPane(Modifier.weight(0.58f).fillMaxSize())
            }
        }
    }
}
