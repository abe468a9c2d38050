/*
 * Owns the app-wide state: the session, stats, messages, current screen key, selected chat thread,
 * login fields and update state. It chooses between the login form and one of two shells,
 * depending on whether a session exists and on its role. A stored session is restored by calling
 * api.me() at start. Each time the user becomes logged in an update check runs, and the update
 * prompt is drawn over the shell. Both shells switch their content on the screen string, falling
 * back to a dashboard for any key they do not match.
 */
package com.dalteren.tablet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * The app: the login form without a session; with one, the staff screens or the customer screens
 * under a bar of pills, and the update prompt.
 */
@Composable
fun DalteRenTabletApp(printerController: PrinterController) {
    val context = LocalContext.current
    // Created once for this composition and passed to the shells and screens below.
    val api = remember { DalteRenApi(context) }
    val scope = rememberCoroutineScope()
    val reminders = remember { UpdateReminderStore(context) }
    // The installed version code is read once and reused for update checks and for the update
    // screen.
    val installed = remember { installedVersionCode(context) }
    val session = remember { mutableStateOf<UserSession?>(null) }
    val stats = remember { mutableStateOf<AdminStats?>(null) }
    val message = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    // Screen keys are plain strings; a key a shell does not match shows that shell's dashboard.
    val screen = remember { mutableStateOf("dashboard") }
    val selectedChatThreadId = remember { mutableStateOf<String?>(null) }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    val release = remember { mutableStateOf<AgentAppRelease?>(null) }
    val updateBusy = remember { mutableStateOf(false) }
    val updateMessage = remember { mutableStateOf<String?>(null) }
    val showUpdatePrompt = remember { mutableStateOf(false) }
    // Uses the device configuration width, so compact is set below 700dp regardless of the space
    // the shell actually gets.
    val compact = LocalConfiguration.current.screenWidthDp < 700

    // A session kept from an earlier start counts only for a user the app allows.
    LaunchedEffect(Unit) {
        // A missing result and a disallowed user both leave user null; the session.value check
        // keeps a login that finished during this call from being replaced.
        val user = api.me().data?.takeIf { isAllowedAppUser(it) }
        if (user != null && session.value == null) {
            setSession(session, user)
            loadStats(scope, api, stats, message)
        }
    }
    val checkUpdate = { checkAppUpdate(scope, api, reminders, installed, release, updateBusy, updateMessage, showUpdatePrompt) }
    val downloadUpdate = { latest: AgentAppRelease ->
        downloadAppUpdate(scope, api, context, reminders, latest, updateBusy, updateMessage, showUpdatePrompt)
    }
    val loggedIn = session.value != null
    // After a logout the login form starts without the last session's message.
    LaunchedEffect(loggedIn) { if (loggedIn) checkUpdate() else setMessage(message, null) }

    val user = session.value
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFFF1F5F9))) {
        if (user == null) {
            // Remembered only while the login form is shown, so each return to it builds a fresh
            // handler.
            val onLogin = remember { LoginHandler(scope, api, loading, message, session, stats) }
            LoginScreen(email, password, passwordVisible, loading.value, message.value, onLogin)
        } else {
            val logout = LogoutLauncher(scope, api, session, stats, screen, selectedChatThreadId)
            val updates: @Composable () -> Unit = {
                UpdateScreen(installed, release.value, updateBusy.value, updateMessage.value, checkUpdate, downloadUpdate)
            }
            // Only the exact role string "CUSTOMER" gets the customer shell; every other role,
            // including an unknown one, gets the staff shell.
            if (user.role == "CUSTOMER") {
                CustomerShell(api, session, message, screen, selectedChatThreadId, compact, logout, updates)
            } else {
                StaffShell(api, printerController, user, stats, message, screen, selectedChatThreadId, compact, logout, updates)
            }
            val latest = release.value
            // Drawn after the shell inside the same Box, so the prompt lies on top; it needs both
            // the flag and a loaded release. Later records the release's version code with the
            // reminder store before hiding the prompt.
            if (showUpdatePrompt.value && latest != null) {
                UpdatePrompt(
                    release = latest,
                    busy = updateBusy.value,
                    message = updateMessage.value,
                    onDownload = { downloadUpdate(latest) },
                    onLater = {
                        reminders.remindLater(latest.versionCode)
                        showUpdatePrompt.value = false
                    },
                )
            }
        }
    }
}

/**
 * The content gets the weighted width, so the Log out button keeps its natural size at the right
 * end.
 */
@Composable
private fun ShellBar(content: @Composable () -> Unit, onLogout: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier.weight(1f)) { content() }
        OutlinedButton(onClick = onLogout) { Text("Log out") }
    }
}

/**
 * Staff content is picked from screen.value, and the dashboard is the fallback for any key not
 * listed.
 */
@Composable
private fun StaffShell(
    api: DalteRenApi,
    printerController: PrinterController,
    user: UserSession,
    stats: MutableState<AdminStats?>,
    message: MutableState<String?>,
    screen: MutableState<String>,
    selectedChatThreadId: MutableState<String?>,
    compact: Boolean,
    logout: () -> Unit,
    updates: @Composable () -> Unit,
) {
    val scope = rememberCoroutineScope()
    Column(modifier = Modifier.fillMaxSize()) {
        // A LazyRow lets the pills scroll sideways when they do not fit.
        ShellBar({ LazyRow(content = CompactTopBarRowContent(screen.value, ScreenSetter(screen))) }, logout)
        // The shared message shows under the bar on every staff screen.
        message.value?.let { Text(it, color = Color(0xFFB42318), modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp)) }
        Box(modifier = Modifier.weight(1f)) {
            // ChatScreen keys its selection on the id passed to it, so a new selectedChatThreadId
            // reselects the thread there.
            when (screen.value) {
                "jobs" -> JobsScreen(api, printerController, ChatOpener(selectedChatThreadId, screen))
                "chat" -> ChatScreen(api, user, selectedChatThreadId.value, SelectedChatThreadSetter(selectedChatThreadId))
                "warehouse" -> WarehouseScreen(api)
                "printer" -> PrinterScreen(printerController)
                "updates" -> updates()
                else -> {
                    // There are seven figures when stats are loaded and an empty list while stats
                    // is null.
                    val figures = stats.value?.let { s ->
                        listOf(
                            Triple("Customers", s.totalCustomers, "customer accounts"),
                            Triple("Staff", s.totalStaff, "staff accounts"),
                            Triple("Owner admins", s.totalOwnerAdmins, "admin accounts"),
                            Triple("Applicants", s.pendingApplicants, "waiting for review"),
                            Triple("Assets", s.totalAssets, "items tracked"),
                            Triple("Active rentals", s.activeRentals, "out now"),
                            Triple("Low stock", s.lowStockCount, "items to reorder"),
                        )
                    }.orEmpty()
                    val header: @Composable () -> Unit = {
                        OutlinedButton(onClick = StatsLoader(scope, api, stats, message)) { Text("Refresh") }
                    }
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(if (compact) 16.dp else 24.dp),
                        verticalArrangement = Arrangement.spacedBy(if (compact) 10.dp else 14.dp),
                        content = DashboardLazyColumnContent(header, figures, compact),
                    )
                }
            }
        }
    }
}

@Composable
private fun CustomerShell(
    api: DalteRenApi,
    session: MutableState<UserSession?>,
    message: MutableState<String?>,
    screen: MutableState<String>,
    selectedChatThreadId: MutableState<String?>,
    compact: Boolean,
    logout: () -> Unit,
    updates: @Composable () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Without a session, the customer shell draws nothing.
    val user = session.value ?: return
    // Calls openCustomerSupportChat for the user; a returned thread id is opened through
    // ChatOpener, otherwise result.error, which may be null, goes to the message.
    val openSupportChat: () -> Unit = {
        scope.launch {
            val result = api.openCustomerSupportChat(user)
            val threadId = result.data
            if (threadId != null) ChatOpener(selectedChatThreadId, screen)(threadId) else setMessage(message, result.error)
        }
    }
    Column(modifier = Modifier.fillMaxSize()) {
        ShellBar({
            Row {
                // Each pill clears the shared message before switching, so an error does not
                // follow the user to the next screen.
                listOf("dashboard" to "Home", "records" to "Records", "chat" to "Chat", "settings" to "Settings").forEach { (key, label) ->
                    NavPill(label, screenIcon(key), screen.value == key) {
                        setMessage(message, null)
                        setScreen(screen, key)
                    }
                }
            }
        }, logout)
        Box(modifier = Modifier.weight(1f)) {
            when (screen.value) {
                "records" -> CustomerRecordsScreen(api, message, openSupportChat)
                "chat" -> {
                    val threadId = selectedChatThreadId.value
                    if (threadId == null) {
                        // Runs once while no thread is selected; after a failure the text shows
                        // the error, and the request is retried only when this branch leaves and
                        // re-enters composition, e.g. by visiting another screen and coming back.
                        LaunchedEffect(Unit) { openSupportChat() }
                        Text(message.value ?: "Opening chat...", modifier = Modifier.padding(24.dp))
                    } else {
                        // Back keeps the thread id, so the next visit to Chat reopens the same
                        // thread without a new request; a deletion clears it, so the next visit
                        // asks for the support thread again.
                        ChatPane(
                            api = api,
                            threadId = threadId,
                            currentUser = user,
                            showBack = true,
                            onBack = { setScreen(screen, "dashboard") },
                            onSeen = {},
                            onDeleted = {
                                setSelectedChatThreadId(selectedChatThreadId, null)
                                setScreen(screen, "dashboard")
                            },
                            onMessageSent = {},
                        )
                    }
                }
                "settings" -> CustomerSettingsScreen(api, session, { setScreen(screen, "updates") }, logout)
                "updates" -> updates()
                else -> {
                    // The customer dashboard has buttons for records and support chat but no
                    // figures, hence the empty list.
                    val header: @Composable () -> Unit = {
                        DashboardButtonsItem({ setScreen(screen, "records") }, openSupportChat)()
                    }
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(if (compact) 16.dp else 24.dp),
                        verticalArrangement = Arrangement.spacedBy(if (compact) 10.dp else 14.dp),
                        content = DashboardLazyColumnContent(header, emptyList(), compact),
                    )
                }
            }
        }
    }
}
