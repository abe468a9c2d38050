/*
 * No-argument callback that calls loadStats with its scope, API, stats state and message state, so
 * callers need not hold those four themselves.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class StatsLoader(
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val stats: MutableState<AdminStats?>,
    private val message: MutableState<String?>
) : () -> Unit {

    override fun invoke() {

        loadStats(scope, api, stats, message)

    }

}
