/*
 * Holds the chat screen's state in ChatScreen: the query, the loaded thread summaries, the loading
 * flag, the error text and the selected thread id. It passes the same holders to the list and to
 * the callbacks built for ChatPane, so a reload started from either side updates one list. Threads
 * load when the screen enters composition. They load again through the refresh, search and clear
 * controls, or after a pane reports a sent, seen or deleted thread. The available width decides
 * whether the list and the pane sit side by side or replace each other.
 */
package com.dalteren.tablet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/**
 * Staff chat: the thread list with search beside the open thread on wide screens; on narrow ones
 * the open thread replaces the list until Back.
 */
@Composable
internal fun ChatScreen(
    api: DalteRenApi,
    currentUser: UserSession,
    initialThreadId: String?,
    onThreadSelected: (String?) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val query = remember { mutableStateOf("") }
    val threads = remember { mutableStateOf<List<ChatThreadSummary>>(emptyList()) }
    val loading = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    // Keyed on initialThreadId: when the caller passes a different id, the selection restarts from
    // it, while picks made here survive ordinary recompositions.
    val selectedThreadId = remember(initialThreadId) { mutableStateOf(initialThreadId) }

    // Runs once per entry into composition; ReloadThreads builds a callback, and the trailing call
    // invokes it straight away.
    LaunchedEffect(Unit) {
        ReloadThreads(scope, query, api, loading, message, selectedThreadId, threads)()
    }

    BoxWithConstraints(modifier = Modifier.fillMaxSize().background(Color(0xFFF1F5F9))) {
        // At 840dp or more the list and the open thread share the row; for example, at 1000dp the
        // list takes 380dp and the pane the remaining 620dp, while at 800dp only one of them is
        // shown.
        val wide = maxWidth >= 840.dp
        // Read once into a local so the null checks below and the pane call see the same id, and
        // the value smart-casts to non-null.
        val selectedId = selectedThreadId.value
        // key(id) gives each thread its own ChatPane state, so switching threads starts a fresh
        // pane instead of reusing the previous one's remembered values; the Back arrow is only
        // requested when the pane covers the whole width.
        val pane: @Composable (String) -> Unit = { id ->
            key(id) {
                ChatPane(
                    api = api,
                    threadId = id,
                    currentUser = currentUser,
                    showBack = !wide,
                    onBack = ClearSelection(onThreadSelected, selectedThreadId),
                    onSeen = ThreadSeenAndReload(threads, scope, query, api, loading, message, selectedThreadId),
                    onDeleted = ClearSelectionAndReload(onThreadSelected, selectedThreadId, scope, query, api, loading, message, threads),
                    onMessageSent = ReloadThreadsAfterChange(scope, query, api, loading, message, selectedThreadId, threads),
                )
            }
        }
        if (wide) {
            Row(modifier = Modifier.fillMaxSize()) {
                Box(modifier = Modifier.width(380.dp).fillMaxHeight()) {
                    ChatThreadList(scope, api, query, threads, loading, message, selectedThreadId, onThreadSelected)
                }
                // weight(1f) hands the pane whatever width the fixed 380dp list leaves.
                Box(modifier = Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.Center) {
                    if (selectedId != null) {
                        pane(selectedId)
                    } else {
                        Text("Select a chat", color = Color(0xFF64748B))
                    }
                }
            }
        } else if (selectedId != null) {
            // On a narrow screen with a thread open, the pane stands alone, and the list returns
            // only once selectedThreadId is null again.
            pane(selectedId)
        } else {
            ChatThreadList(scope, api, query, threads, loading, message, selectedThreadId, onThreadSelected)
        }
    }
}

/** The search box, the list's error line and the threads. */
@Composable
private fun ChatThreadList(
    scope: CoroutineScope,
    api: DalteRenApi,
    query: MutableState<String>,
    threads: MutableState<List<ChatThreadSummary>>,
    loading: MutableState<Boolean>,
    message: MutableState<String?>,
    selectedThreadId: MutableState<String?>,
    onThreadSelected: (String?) -> Unit,
) {
    // Built on each composition and shared by the search icon and the keyboard's Search action, so
    // both start the same reload.
    val search = ReloadWithCurrentQuery(query, scope, api, loading, message, selectedThreadId, threads)
    Column(modifier = Modifier.fillMaxSize().padding(10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Chats",
                modifier = Modifier.weight(1f).padding(start = 6.dp),
                color = Color(0xFF0F172A),
                fontSize = 20.sp,
                fontWeight = FontWeight.Black,
            )
            // Disabled while loading, so this button cannot start a second load over a running
            // one.
            IconButton(onClick = ReloadThreads(scope, query, api, loading, message, selectedThreadId, threads), enabled = !loading.value) {
                Icon(Icons.Filled.Refresh, contentDescription = "Refresh chats")
            }
        }
        // Explicit searches come from the leading icon or the IME Search key; the clear icon only
        // appears once the query has text.
        OutlinedTextField(
            value = query.value,
            onValueChange = ChatQueryField(query),
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Search chats") },
            singleLine = true,
            leadingIcon = {
                IconButton(onClick = search) { Icon(Icons.Filled.Search, contentDescription = "Search chats") }
            },
            trailingIcon = {
                if (query.value.isNotEmpty()) {
                    IconButton(onClick = ClearQueryAndReload(query, scope, api, loading, message, selectedThreadId, threads)) {
                        Icon(Icons.Filled.Clear, contentDescription = "Clear search")
                    }
                }
            },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { search() }),
        )
        // The error line is independent of the branch below, so it can appear together with the
        // spinner, the empty-state text or the list.
        message.value?.let {
            Text(it, color = Color(0xFFB42318), fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
        when {
            // Branch order matters: loading wins over the other two, so during any reload the
            // current threads are hidden behind the spinner, and the empty-state text shows only
            // once loading is false.
            loading.value -> Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = Color(0xFF0A7CFF))
            }
            threads.value.isEmpty() -> Text("Chat မရှိသေးပါ။", modifier = Modifier.padding(12.dp), color = Color(0xFF64748B))
            else -> LazyColumn(
                modifier = Modifier.fillMaxSize(),
                content = ChatThreadListContent(
                    threads.value,
                    selectedThreadId.value.orEmpty(),
                    ThreadSelectHandler(onThreadSelected, selectedThreadId, threads),
                ),
            )
        }
    }
}
