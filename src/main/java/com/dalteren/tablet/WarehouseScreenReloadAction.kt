/*
 * Wraps loadWarehouse as a zero-argument reload callback over the screen's held scope, API and
 * shared loading, message, rows and selection states.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class WarehouseScreenReloadAction(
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
