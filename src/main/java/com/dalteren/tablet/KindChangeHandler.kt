/*
 * Sets the shared kind state to the kind passed in and changes no other state.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

internal class KindChangeHandler(private val kind: MutableState<BusinessKind>) : (BusinessKind) -> Unit {
    override fun invoke(nextKind: BusinessKind) { kind.value = nextKind }
}
