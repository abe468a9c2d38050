/*
 * Logs out in a coroutine launched in the given scope, then clears the session and stats, returns
 * the screen to "dashboard" and drops the selected chat thread.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LogoutLauncher(
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val session: MutableState<UserSession?>,
    private val stats: MutableState<AdminStats?>,
    private val screen: MutableState<String>,
    private val selectedChatThreadId: MutableState<String?>
) : () -> Unit {

    override fun invoke() {

        scope.launch {

            // This call runs first; if it throws, none of the resets below run.
            api.logout()

            setSession(session,null)

            setStats(stats,null)

            setScreen(screen,"dashboard")

            setSelectedChatThreadId(selectedChatThreadId,null)

        }

    }

}
