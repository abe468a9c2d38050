/*
 * Invoking this object passes its stored step to the selection callback.
 */
package com.dalteren.tablet

class BusinessCreateStepItemClick(private val onSelect: (BusinessCreateStep) -> Unit, private val item: BusinessCreateStep) {
    operator fun invoke() {
        onSelect(item)
    }
}
