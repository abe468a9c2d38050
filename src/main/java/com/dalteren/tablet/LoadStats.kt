package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Loads the dashboard figures into stats, or the error into message. */
internal fun loadStats(
    scope: CoroutineScope,
    api: DalteRenApi,
    stats: MutableState<AdminStats?>,
    message: MutableState<String?>,
) {
    scope.launch {
        val result = api.stats()
        // Decided by data rather than the success flag, so any returned figures are shown.
        if (result.data != null) setStats(stats, result.data) else setMessage(message, result.error)
    }
}
