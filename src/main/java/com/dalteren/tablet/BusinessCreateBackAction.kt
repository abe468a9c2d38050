/*
 * Moves the create wizard one step back and clears its message.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class BusinessCreateBackAction(
    private val stepState: MutableState<BusinessCreateStep>,
    private val messageState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // PAYMENT goes back to ITEMS, and every other step, CUSTOMER included, goes to CUSTOMER.
        stepState.value = if (stepState.value == BusinessCreateStep.PAYMENT) BusinessCreateStep.ITEMS else BusinessCreateStep.CUSTOMER; messageState.value = null
    }
}
