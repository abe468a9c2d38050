/*
 * Makes the same loadWarehouse call as the reload action under a retry name, but because it is
 * private, it can only be used inside this file.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class WarehouseScreenRetryAction(
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String>,
    private val rows: MutableState<List<WarehouseItem>>,
    private val selected: MutableState<WarehouseItem?>

) : () -> Unit {

    override operator fun invoke() {
        loadWarehouse(scope, api, loading, message, rows, selected)
    }
}
