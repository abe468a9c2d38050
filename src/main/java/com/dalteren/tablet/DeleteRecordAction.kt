/*
 * Wraps a delete in a no-argument function object that closes the action panel, then deletes the
 * captured record.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class DeleteRecordAction(

    private val onDeleteRecord: (BusinessDetail) -> Unit,
    private val record: BusinessDetail,
    private val actionPanel: MutableState<DetailActionPanel?>
) : () -> Unit {

    override fun invoke() {
        actionPanel.value = null
        onDeleteRecord(record)
    }
}
