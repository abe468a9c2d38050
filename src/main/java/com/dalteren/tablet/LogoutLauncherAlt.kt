/*
 * Logs out in a coroutine launched in the given scope, then resets the session and stats to null,
 * sets the screen to "dashboard" and clears the selected chat thread.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class LogoutLauncherAlt(
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val session: MutableState<UserSession?>,
    private val stats: MutableState<AdminStats?>,
    private val screen: MutableState<String>,
    private val selectedChatThreadId: MutableState<String?>
) : () -> Unit {

    override fun invoke() {

        scope.launch {

            // The state resets below follow this call, so they are skipped if it throws.
            api.logout()

            setSession(session,null)

            setStats(stats,null)

            setScreen(screen,"dashboard")

            setSelectedChatThreadId(selectedChatThreadId,null)

        }

    }

}
