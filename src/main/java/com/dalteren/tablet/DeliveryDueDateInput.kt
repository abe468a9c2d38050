/*
 * Stores each typed delivery due date in its state after passing it through filterDateInput.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class DeliveryDueDateInput(
    private val deliveryDueDate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        deliveryDueDate.value = filterDateInput(text)
    }
}
