/*
 * Stores the picked kind in the shared kind state, replacing the previous value.
 */
package com.dalteren.tablet

import androidx.compose.runtime.MutableState

private class KindPickHandler(private val kind: MutableState<BusinessKind>) : (BusinessKind) -> Unit {
    override fun invoke(nextKind: BusinessKind) { kind.value = nextKind }
}
