/*
 * Owns the state of one chat thread and hands it, with the file picker and list state, to
 * ChatPaneBoxContent. ChatPaneRefreshAction loads the thread whenever threadId changes, fills
 * detail and increments scrollToLatestSignal. A second effect scrolls to the last message whenever
 * that signal or the message count changes. Picked documents are read into memory off the main
 * thread and appended to selectedFiles.
 */
package com.dalteren.tablet

import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One chat thread: its messages, the composer with attachments, edit, delete and the QR upload
 * link. Used by the staff chat screen and by the customer's support chat.
 */
@Composable
internal fun ChatPane(
    api: DalteRenApi,
    threadId: String,
    currentUser: UserSession,
    showBack: Boolean,
    onBack: () -> Unit,
    onSeen: (String) -> Unit,
    onDeleted: () -> Unit,
    onMessageSent: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val fileRequest = remember { mutableStateOf<ChatFileRequestInfo?>(null) }
    val selectedFiles = remember { mutableStateOf<List<SelectedChatFile>>(emptyList()) }
    val sending = remember { mutableStateOf(false) }
    val draft = remember { mutableStateOf("") }
    val detail = remember { mutableStateOf<ChatDetail?>(null) }
    val loading = remember { mutableStateOf(true) }
    val message = remember { mutableStateOf<String?>(null) }
    // A counter rather than a flag: each increment is a new value, so the scroll effect reruns
    // even when the message count is unchanged.
    val scrollToLatestSignal = remember { mutableStateOf(0) }
    val deleteConfirm = remember { mutableStateOf(false) }
    val editingMessageId = remember { mutableStateOf<String?>(null) }
    val creatingFileRequest = remember { mutableStateOf(false) }
    val messageListState = rememberLazyListState()
    val filePicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        scope.launch {
            // Each picked document is read whole: its display name, its type and its bytes.
            val picked = withContext(Dispatchers.IO) {
                val resolver = context.contentResolver
                uris.mapNotNull { uri ->
                    runCatching {
                        // The name falls back from the DISPLAY_NAME column to the URI's last path
                        // segment and then to "file"; the type falls back to
                        // application/octet-stream.
                        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                            if (cursor.moveToFirst()) cursor.getString(0) else null
                        } ?: uri.lastPathSegment ?: "file"
                        // A document whose stream cannot be opened is dropped. runCatching limits
                        // any exception to that one document rather than the whole pick.
                        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: return@runCatching null
                        SelectedChatFile(name, resolver.getType(uri) ?: "application/octet-stream", bytes)
                    }.getOrNull()
                }
            }
            // New files are appended, so picking again adds to earlier choices; an empty result,
            // including a cancelled picker, leaves the state untouched.
            if (picked.isNotEmpty()) selectedFiles.value = selectedFiles.value + picked
        }
    }
    // The keyboard counts as open when the IME inset has a bottom height above zero.
    val keyboardOpen = WindowInsets.ime.getBottom(LocalDensity.current) > 0
    val messages = detail.value?.messages.orEmpty()

    // Keyed on threadId, so a different thread loads again; the action launches its own coroutine
    // in scope and returns at once.
    LaunchedEffect(threadId) {
        ChatPaneRefreshAction(
            scope = scope,
            api = api,
            threadId = threadId,
            onSeen = onSeen,
            loading = loading,
            message = message,
            detail = detail,
            scrollToLatestSignal = scrollToLatestSignal,
        )()
    }
    LaunchedEffect(scrollToLatestSignal.value, messages.size) {
        // Jumps without animation to the last index, and does nothing while there are no messages.
        if (messages.isNotEmpty()) messageListState.scrollToItem(messages.size - 1)
    }

    BoxWithConstraints(modifier = Modifier.fillMaxSize().background(Color(0xFFF8FAFC))) {
        ChatPaneBoxContent(
            showBack = showBack,
            onBack = onBack,
            keyboardOpen = keyboardOpen,
            fileRequest = fileRequest,
            selectedFiles = selectedFiles,
            sending = sending,
            draft = draft,
            detail = detail,
            scope = scope,
            api = api,
            threadId = threadId,
            onSeen = onSeen,
            loading = loading,
            message = message,
            scrollToLatestSignal = scrollToLatestSignal,
            deleteConfirm = deleteConfirm,
            onDeleted = onDeleted,
            editingMessageId = editingMessageId,
            creatingFileRequest = creatingFileRequest,
            onMessageSent = onMessageSent,
            messages = messages,
            messageListState = messageListState,
            currentUser = currentUser,
            context = context,
            filePicker = filePicker,
        )(this)
    }
}
