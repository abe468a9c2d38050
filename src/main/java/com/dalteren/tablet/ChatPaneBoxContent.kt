/*
 * Builds the body of one chat pane inside a BoxWithConstraints. From top to bottom it shows a
 * header, an optional error line, an editing banner, a file-request panel, chips for selected
 * attachments, the message list and a composer. All changing state arrives as MutableState holders
 * owned by the caller. The class reads their values to decide what to show and passes the same
 * holders to small action objects, such as refresh, delete, cancel edit, file-request submit and
 * send, which are handed to child composables as callbacks. The keyboardOpen flag hides the delete
 * action and the file-request panel.
 */
package com.dalteren.tablet

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/**
 * Groups everything one pane needs, so a single instance can be invoked as a composable. Plain
 * values like showBack, threadId and messages are fixed for this instance. The MutableState fields
 * are shared with the caller and the action objects, so a change made through any of them shows up
 * everywhere.
 */
internal class ChatPaneBoxContent(
    private val showBack: Boolean,
    private val onBack: () -> Unit,
    private val keyboardOpen: Boolean,
    private val fileRequest: MutableState<ChatFileRequestInfo?>,
    private val selectedFiles: MutableState<List<SelectedChatFile>>,
    private val sending: MutableState<Boolean>,
    private val draft: MutableState<String>,
    private val detail: MutableState<ChatDetail?>,
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val threadId: String,
    private val onSeen: (String) -> Unit,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val scrollToLatestSignal: MutableState<Int>,
    private val deleteConfirm: MutableState<Boolean>,
    private val onDeleted: () -> Unit,
    private val editingMessageId: MutableState<String?>,
    private val creatingFileRequest: MutableState<Boolean>,
    private val onMessageSent: () -> Unit,
    private val messages: List<ChatMessageItem>,
    private val messageListState: LazyListState,
    private val currentUser: UserSession,
    private val context: Context,
    private val filePicker: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
) {
    /**
     * Takes the BoxWithConstraintsScope only to read its maxWidth. For example, a 600.dp pane
     * counts as compact, while a 620.dp pane does not, because the check is strictly less than
     * 620.dp.
     */
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
                    // Narrow panes use tighter horizontal spacing
                    val compact = boxScope.maxWidth < 620.dp
                    // The header, banners, chips and composer take their natural height, and the
                    // message area between them takes the rest.
                    Column(modifier = Modifier.fillMaxSize()) {
                        // The thread is null until detail is loaded. The header then falls back to
                        // fixed title and subtitle text, and both thread-gated features below stay
                        // hidden.
                        val thread = detail.value?.thread
                        // Busy is true while either a load or a send is running, so the header can
                        // reflect both kinds of work in progress.
                        MessengerChatHeader(
                            title = thread?.subject ?: "Customer Chat",
                            subtitle = thread?.customerName ?: "Active now",
                            showBack = showBack,
                            compact = compact,
                            onBack = onBack,
                            onRefresh = ChatPaneRefreshAction(
                                scope = scope,
                                api = api,
                                threadId = threadId,
                                onSeen = onSeen,
                                loading = loading,
                                message = message,
                                detail = detail,
                                scrollToLatestSignal = scrollToLatestSignal,
                            ),
                            onDeleteThread = thread?.takeIf { it.canDeleteThread && !keyboardOpen }?.let {
                                // Built only when the thread allows deletion and the keyboard is
                                // closed. Otherwise null is passed, which gives the header no
                                // delete callback. The action receives the sending and message
                                // holders along with deleteConfirm.
                                ChatPaneDeleteAction(
                                    deleteConfirm = deleteConfirm,
                                    scope = scope,
                                    api = api,
                                    threadId = threadId,
                                    onDeleted = onDeleted,
                                    sending = sending,
                                    message = message,
                                )
                            },
                            deleteConfirmVisible = deleteConfirm.value,
                            busy = loading.value || sending.value,
                        )

                        // Any non-null message is shown here in bold. The same holder is written
                        // by most of the actions in this pane.
                        message.value?.let { error ->
                            Text(
                                error,
                                modifier = Modifier.padding(horizontal = if (compact) 16.dp else 22.dp, vertical = 8.dp),
                                color = Color(0xFFB42318),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }

                        // The banner appears only while editingMessageId holds an id. Clearing it
                        // back to null removes the banner and switches the composer out of edit
                        // mode.
                        if (editingMessageId.value != null) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(Color(0xFFEFF6FF))
                                    .padding(horizontal = if (compact) 16.dp else 22.dp, vertical = 8.dp),
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    "Editing message",
                                    modifier = Modifier.weight(1f),
                                    color = Color(0xFF1463D9),
                                    fontWeight = FontWeight.Bold,
                                )
                                // Keyed on the state holder objects, not their values, so the same
                                // cancel action is reused across recompositions unless a holder
                                // itself is replaced.
                                val cancelEdit = remember(editingMessageId, draft, message) {
                                    ChatPaneCancelEditAction(
                                        editingMessageId = editingMessageId,
                                        draft = draft,
                                        message = message,
                                    )
                                }
                                // Disabled while a send is in flight, so an edit cannot be
                                // cancelled halfway through a submit.
                                OutlinedButton(
                                    onClick = cancelEdit,
                                    enabled = !sending.value,
                                    modifier = Modifier.height(36.dp),
                                ) { Text("Cancel") }
                            }
                        }

                        // The check `== true` treats a null thread as false, so the panel stays
                        // hidden until detail has loaded and the thread allows file requests.
                        if (!keyboardOpen && thread?.canCreateFileRequests == true) {
                            // Created fresh on each recomposition, unlike the remembered actions.
                            // It gets the creatingFileRequest holder and calls onMessageSent
                            // through its own logic.
                            val submitFileRequest = ChatPaneFileRequestSubmit(
                                scope = scope,
                                api = api,
                                threadId = threadId,
                                onMessageSent = onMessageSent,
                                creatingFileRequest = creatingFileRequest,
                                message = message,
                                fileRequest = fileRequest,
                            )
                            // Remembered on the fileRequest holder, so the dismiss callback keeps
                            // the same identity while that holder is unchanged.
                            val dismissFileRequest = remember(fileRequest) { ChatPaneFileRequestDismiss(fileRequest) }
                            // The panel is busy while a file request is being created, a load is
                            // running or a send is running. Any one of the three is enough.
                            FileRequestPanel(
                                fileRequest = fileRequest.value,
                                busy = creatingFileRequest.value || loading.value || sending.value,
                                onSubmit = submitFileRequest,
                                onDismiss = dismissFileRequest,
                                modifier = Modifier.padding(horizontal = if (compact) 12.dp else 22.dp, vertical = 8.dp),
                            )
                        }

                        // The chip row exists only when at least one file is selected. An empty
                        // list hides it completely.
                        if (selectedFiles.value.isNotEmpty()) {
                            // The chip content gets the holders rather than a snapshot of the
                            // list, so it can read the current files and sending flag.
                            val chipsContent = remember(selectedFiles, sending) {
                                ChatFileRow(
                                    selectedFilesState = selectedFiles,
                                    sendingState = sending,
                                )
                            }
                            LazyRow(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(Color.White)
                                    .padding(horizontal = if (compact) 16.dp else 22.dp, vertical = 6.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                content = chipsContent,
                            )
                        }

                        // The weight(1f) modifier makes this box fill whatever height is left,
                        // which keeps the composer pinned at the bottom of the Column.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxWidth()
                                .background(Color.White),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // Loading is checked first, so the spinner replaces the list even when
                            // messages are already present. The empty text is shown only once
                            // loading has finished and no messages remain.
                            when {
                                loading.value -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                    CircularProgressIndicator(color = Color(0xFF0A7CFF))
                                }
                                // This case is reached only when loading is false and the messages
                                // list is empty.
                                messages.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                    Text("Message မရှိသေးပါ။", color = Color(0xFF64748B))
                                }
                                else -> LazyColumn(
                                    modifier = Modifier.fillMaxSize(),
                                    state = messageListState,
                                    contentPadding = PaddingValues(
                                        start = if (compact) 10.dp else 18.dp,
                                        top = 14.dp,
                                        end = if (compact) 10.dp else 18.dp,
                                        bottom = 14.dp,
                                    ),
                                    verticalArrangement = Arrangement.spacedBy(6.dp),
                                    content = ChatMessageList(
                                        messages = messages,
                                        currentUser = currentUser,
                                        editingMessageIdState = editingMessageId,
                                        selectedFilesState = selectedFiles,
                                        draftState = draft,
                                        messageState = message,
                                        detailState = detail,
                                        context = context,
                                    ),
                                )
                            }
                        }

                        // Remembered on the draft holder, so typing updates draft.value without
                        // recreating the callback.
                        val changeDraft = remember(draft) { ChatDraftUpdate(draft) }
                        // Rebuilt on each recomposition. It gets the draft, the selected files,
                        // editingMessageId and detail, so a single send path can handle both new
                        // messages and edits.
                        val sendAction = ChatPaneSendAction(
                            scope = scope,
                            draft = draft,
                            selectedFiles = selectedFiles,
                            api = api,
                            threadId = threadId,
                            currentUser = currentUser,
                            onMessageSent = onMessageSent,
                            sending = sending,
                            message = message,
                            editingMessageId = editingMessageId,
                            detail = detail,
                        )
                        // Wraps the launcher that the caller registered, so the picker's result
                        // reaches the caller rather than this class.
                        val attachAction = OpenFilePicker(filePicker = filePicker)
                        // Send is enabled when the trimmed draft is not blank or when at least one
                        // file is selected. A draft of three spaces with no files leaves it
                        // disabled, and the same draft with one attached file enables it. The
                        // isEditing flag follows the same editingMessageId check as the banner
                        // above.
                        MessengerComposer(
                            draft = draft.value,
                            onDraftChange = changeDraft,
                            sending = sending.value,
                            isEditing = editingMessageId.value != null,
                            enabled = draft.value.trim().isNotBlank() || selectedFiles.value.isNotEmpty(),
                            keyboardOpen = keyboardOpen,
                            onAttach = attachAction,
                            onSend = sendAction,
                        )
                    }
    }
}
