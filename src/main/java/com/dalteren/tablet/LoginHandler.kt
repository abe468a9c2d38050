/*
 * Runs a sign-in inside the given coroutine scope and writes the progress flag, an error message,
 * the accepted user session and admin stats into shared Compose state. It logs in, asks for the
 * current user only after a successful login, and keeps that user only if isAllowedAppUser accepts
 * them. It starts loadStats only when a session was stored.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LoginHandler(
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val session: MutableState<UserSession?>,
    private val stats: MutableState<AdminStats?>
) : (String, String) -> Unit {
    override fun invoke(email: String, password: String) {
        scope.launch {
            loading.value = true
            message.value = null
            val loginResult = api.login(email, password)
            // On a failed login, the login result itself is reused here, so the message check
            // below reports the login error before any current-user error.
            val currentUserResult = if (loginResult.isSuccess) {
                api.me()
            } else {
                loginResult
            }
            val loggedInUser = currentUserResult.data
            session.value = loggedInUser?.takeIf { user -> isAllowedAppUser(user) }
            loading.value = false
            message.value = when {
                !loginResult.isSuccess -> loginResult.error
                !currentUserResult.isSuccess -> currentUserResult.error
                // Users without app access are logged out again right away.
                loggedInUser != null && !isAllowedAppUser(loggedInUser) -> {
                    api.logout()
                    appLoginRestrictionMessage()
                }

                else -> null
            }
            if (session.value != null) {
                loadStats(scope, api, stats, message)
            }
        }
    }
}
