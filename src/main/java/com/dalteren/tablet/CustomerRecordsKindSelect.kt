/*
 * Callable that takes a chosen BusinessKind and stores it in the shared kind state through
 * setKind.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class CustomerRecordsKindSelect(
    private val kind: MutableState<BusinessKind>,
) : (BusinessKind) -> Unit {
    override fun invoke(value: BusinessKind) {
        setKind(kind, value)
    }
}
