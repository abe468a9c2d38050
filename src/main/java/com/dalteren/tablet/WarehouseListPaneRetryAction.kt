/*
 * Re-runs loadWarehouse with the held scope, API, loading flag, message, rows and selection each
 * time the list pane's retry callback fires.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class WarehouseListPaneRetryAction(
    private val scope: CoroutineScope,
    private val api: DalteRenApi,
    private val loading: MutableState<Boolean>,
    private val message: MutableState<String>,
    private val rows: MutableState<List<WarehouseItem>>,
    private val selected: MutableState<WarehouseItem?>

) : () -> Unit {

    override operator fun invoke() {
        // This is the same call that WarehouseScreenReloadAction and WarehouseScreenRetryAction
        // make, so all three start the same load.
        loadWarehouse(scope, api, loading, message, rows, selected)
    }
}
